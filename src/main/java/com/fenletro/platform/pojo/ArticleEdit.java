package com.fenletro.platform.pojo;

import com.prilavik.bean.json.NewsEdit;

/**
 * An article as the portal returns it for editing (Gson target of
 * GeneralDataReciver.getArticleEdit): the fields of NewsEdit.
 */
public class ArticleEdit extends NewsEdit {
}
