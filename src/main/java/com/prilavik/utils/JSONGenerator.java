/*
 * Builds the JSON request bodies for login, registration, password change, news editing,
 * publishing and feedback. Each builder returns null when its required input is null or when
 * org.json throws, so callers must check the result. The object builders hand nested lists to the
 * JSONArray helpers: industries become arrays of objects that carry only "propId", while pictures
 * go through a gen overload. No fields are kept, so calls may come in any order on any instance.
 */
package com.prilavik.utils;

import android.content.Context;
import android.text.Editable;

import com.prilavik.bean.User;
import com.prilavik.bean.json.Login;
import com.prilavik.bean.json.NewsEdit;
import com.prilavik.bean.json.Property;
import com.prilavik.bean.json.Publish;
import com.prilavik.bean.json.Register;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONGenerator {

    /**
     * The Context is accepted but not stored, so the instance holds no state.
     */
    public JSONGenerator(Context context) {
    }

    /**
     * Generate JSON string for Login.
     *
     * @param login the Login object
     */
    public String gen(Login login) {
        // Stays null if login is null or a put throws; the empty catch below lets that null fall
        // through to the caller.
        String result = null;

        if (login != null) {
            JSONObject jsonObj = new JSONObject();

            try {
                // With org.json, putting a null value removes the key, so a missing user name or
                // password drops that field instead of writing null.
                jsonObj.put("userName", login.getUserName());
                jsonObj.put("password", login.getPassword());
                result = jsonObj.toString();
            } catch (JSONException e) {
            }
        }

        return result;
    }

    /**
     * Generate JSON string for Register.
     *
     * @param register the Register object
     */
    public String gen(Register register) {
        String result = null;

        if (register != null) {
            JSONObject jsonObj = new JSONObject();

            try {
                // Each field is written only when it is non-null, so unset fields are absent from
                // the JSON rather than present as null.
                if (register.getUserName() != null)
                    jsonObj.put("userName", register.getUserName());
                if (register.getPassword() != null)
                    jsonObj.put("password", register.getPassword());
                if (register.getMediaName() != null)
                    jsonObj.put("mediaName", register.getMediaName());
                if (register.getMediaSummary() != null)
                    jsonObj.put("mediaSummary", register.getMediaSummary());
                if (register.getAvatar() != null)
                    jsonObj.put("avatar", register.getAvatar());
                // genIndustries runs twice, once for the test and once for the value. A null list
                // gives null and omits "industries", while an empty list still writes [].
                if (genIndustries(register.getIndustries()) != null)
                    jsonObj.put("industries", genIndustries(register.getIndustries()));
                if (register.getCode() != null)
                    jsonObj.put("code", register.getCode());

                result = jsonObj.toString();
            } catch (JSONException e) {
            }
        }

        return result;
    }

    /**
     * Generate JSON string for reset password.
     */
    public String genResetPassword(String pwd, String pwdNew) {
        String result = null;

        // Both passwords are required; if either is null, nothing is built and null is returned.
        if (pwd != null && pwdNew != null) {
            JSONObject jsonObj = new JSONObject();

            try {
                jsonObj.put("password", pwd);
                jsonObj.put("passwordNew", pwdNew);

                result = jsonObj.toString();
            } catch (JSONException e) {
            }
        }

        return result;
    }

    /**
     * Generate JSONString for NewsEdit.
     *
     * @param news the NewsEdit object
     */
    public String gen(NewsEdit news) {
        String result = null;

        if (news != null) {
            JSONObject jsonObj = new JSONObject();

            try {
                jsonObj.put("title", news.getTitle());
                jsonObj.put("thumbnail", news.getThumbnail());
                jsonObj.put("source", news.getSource());
                jsonObj.put("content", news.getContent());
                // No null check here: a null industry list makes genIndustries return null, and
                // put then leaves "industries" out.
                jsonObj.put("industries", genIndustries(news.getIndustries()));
                // The gen overload used depends on the declared type of getPictures(). For a null
                // argument, either overload returns null, which drops "pictures".
                jsonObj.put("pictures", gen(news.getPictures()));

                result = jsonObj.toString();
            } catch (JSONException e) {
            }
        }

        return result;
    }

    /**
     * Generate JSONArray for various Properties.
     *
     * @param props the properties as key(propId) value(propName)
     */
    public JSONArray gen(ArrayList<Property> props) {
        JSONArray result = null;

        if (props != null) {
            result = new JSONArray();

            // Entries are written in list order, each as {"propId", "propName"}.
            for (Property prop : props) {
                JSONObject jsonObj = new JSONObject();

                try {
                    jsonObj.put("propId", prop.getPropId());
                    jsonObj.put("propName", prop.getPropName());

                    result.put(jsonObj);
                } catch (JSONException e) {
                    // One failed entry discards the whole array, so the caller gets null and never
                    // a partial list.
                    return null;
                }
            }
        }

        return result;
    }

    /**
     * Generate JSONArray for various String properties.
     *
     * @param props the properties as String[]
     */
    public JSONArray gen(String... props) {
        JSONArray result = null;

        if (props != null) {
            result = new JSONArray();

            for (int i = 0; i < props.length; i++) {
                JSONObject jsonObj = new JSONObject();

                try {
                    // The id is the array index, e.g. gen("a", "b") yields
                    // [{"propId":0,"propName":"a"},{"propId":1,"propName":"b"}].
                    jsonObj.put("propId", i);
                    jsonObj.put("propName", props[i]);

                    result.put(jsonObj);
                } catch (JSONException e) {
                    // As with the list overload, one failure turns the whole result into null.
                    return null;
                }
            }
        }

        return result;
    }

    /**
     * Generate JSONArray for industries.
     *
     * @param ins the industries
     */
    public JSONArray genIndustries(ArrayList<Property> ins) {
        JSONArray result = null;

        if (ins != null) {
            result = new JSONArray();

            for (Property in : ins) {
                JSONObject jsonObj = new JSONObject();

                try {
                    // Only the id is written; the property name is not included in industry
                    // entries.
                    jsonObj.put("propId", in.getPropId());
                    result.put(jsonObj);
                } catch (JSONException e) {
                    return null;
                }
            }
        }

        return result;
    }

    /**
     * Generate JSON string for Publish.
     *
     * @param publish the Publish object
     */
    public String gen(Publish publish) {
        String result = null;

        if (publish != null) {
            JSONObject jsonObj = new JSONObject();

            try {
                // Same shape as the NewsEdit body but without "pictures"; null fields drop out
                // through put.
                jsonObj.put("title", publish.getTitle());
                jsonObj.put("source", publish.getSource());
                jsonObj.put("content", publish.getContent());
                jsonObj.put("thumbnail", publish.getThumbnail());
                jsonObj.put("industries", genIndustries(publish.getIndustries()));

                result = jsonObj.toString();
            } catch (JSONException e) {
            }
        }

        return result;
    }

    public String genFeedback(Editable content, Editable contact, User user) {
        String result = null;

        // Content is the only required input; contact and user are added only when present.
        if (content != null) {
            JSONObject jsonObj = new JSONObject();

            try {
                // The Editable is turned into a String so the JSON holds its current text.
                jsonObj.put("content", content.toString());

                if (contact != null)
                    jsonObj.put("contact", contact.toString());

                if (user != null)
                    jsonObj.put("userName", user.getUserName());

                result = jsonObj.toString();
            } catch (JSONException e) {
            }
        }

        return result;
    }
}
