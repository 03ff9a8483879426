package com.fenletro.platform.pojo;

import com.prilavik.bean.json.NewsEdit;

/**
 * The publish payload that JSONGenerator.gen(News) writes: the fields of NewsEdit.
 */
public class News extends NewsEdit {
}
