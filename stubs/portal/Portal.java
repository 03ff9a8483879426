/*
 * Stand-in for the news portal's server side (the main version's /api.php calls):
 * the state (categories, news, channels, users, sessions, SMS codes, comments, favourites, follows,
 * uploads, reports, feedback) and one method per call, each reply computed from that state.
 * PortalServer puts it on HTTP; Pages draws its HTML pages and generated media.
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

final class Portal {
    static final int PAGE = 10;                 // the app marks a first page shorter than 10 as the end
    static final int NOT_LOGGED_IN = -98;       // the app logs out locally on -98

    /** The data file: what the portal starts with. */
    static class Data {
        String about;
        Map<String, String> agreement;                 // "zh"/"ug" → the user agreement page's text
        Version version;
        Map<String, List<String>> verifyStatusNames;   // "zh"/"ug" → names of status 0..3
        List<Cat> categories = new ArrayList<>();
        List<Channel> channels = new ArrayList<>();
        List<Item> news = new ArrayList<>();
        List<Adv> adverts = new ArrayList<>();
        List<Prop> industries = new ArrayList<>(), reportReasons = new ArrayList<>();
        List<User> users = new ArrayList<>();          // accounts that exist from the start
    }
    static class Version { int versionCode, apkBytes; String versionName, upgradeDes; }
    static class Cat { int id; String name; List<Map<String, String>> quickData; }
    static class Adv { int id, newsId, timer; String advUrl; }
    static class Prop { int propId; String propName; }
    /** A media channel; registered users are channels too. */
    static class Channel { int id; String mediaName, mediaSummary; }
    static class Item {
        int id, catId, uid, images, views, good, bad, status = 99;
        long date;
        boolean top, picture, video, radio, audio, media;   // media: a row that stands for channel uid
        String title, subTitle, content, source, refuseReason, thumbKey;
        List<String> pictures, tags;                   // picture captions, search tags
        List<Integer> subject;                         // a subject row: the ids of the news it gathers
        List<Integer> industries;
    }
    static class User extends Channel {
        String phone, password, realName, idCard, contact, orgName, orgAddr, verifyReason, registerCode;
        boolean company;
        int verify;
        List<Integer> industries = new ArrayList<>();
        final LinkedList<Integer> favorites = new LinkedList<>();
        final Set<Integer> follows = new LinkedHashSet<>();
        final Set<String> votes = new HashSet<>();
    }
    static class Comment { int id, newsId, parentId, good; User user; String text; long date; }

    /** One HTTP reply: null body = 404, empty body = the "nothing" the app's Gson reads as null. */
    static final class Reply {
        final String type; final byte[] body; final Map<String, String> headers = new HashMap<>();
        Reply(String type, byte[] body) { this.type = type; this.body = body; }
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Data data;
    final List<Item> items = new ArrayList<>();                    // display order, newest first
    final Map<Integer, Channel> channels = new LinkedHashMap<>();
    final Map<String, User> users = new HashMap<>();               // by phone
    final Map<String, User> sessions = new HashMap<>();            // auth token → user
    final Map<String, String> smsCodes = new HashMap<>();          // phone|type → code
    final Map<String, String> lastSms = new HashMap<>();           // phone → last code
    final Map<String, byte[]> uploads = new HashMap<>();           // image key → JPEG bytes
    final List<Comment> comments = new ArrayList<>();
    final List<String> reports = new ArrayList<>(), feedback = new ArrayList<>();
    final Random random = new Random();
    int nextItem = 1, nextUser = 1000, nextComment = 1;

    Portal(String json) {
        data = gson.fromJson(json, Data.class);
        for (Channel c : data.channels) { channels.put(c.id, c); nextUser = Math.max(nextUser, c.id + 1); }
        for (Item it : data.news) { items.add(it); nextItem = Math.max(nextItem, it.id + 1); }
        for (User u : data.users) { users.put(u.phone, u); channels.put(u.id, u); nextUser = Math.max(nextUser, u.id + 1); }
    }

    // ---------------------------------------------------------------- dispatch

    Reply call(Map<String, String> p, String base) {
        String m = p.getOrDefault("m", ""), a = p.getOrDefault("a", "");
        User me = sessions.get(p.get("auth"));
        if ("wcount".equals(p.get("op"))) {                         // play statistics
            Item it = item(p);
            if (it != null) it.views++;
            return text("");
        }
        switch (m) {
            case "menu": return json(menu(base));
            case "list": return list(p, base, me);
            case "search": return paged(news(filter(i -> i.status == 99 && matches(i, p.get("key"))), base, me), p, new JsonObject());
            case "mychannel": return myChannel(p, base, me);
            case "contentJson": return contentJson(p, base, me);
            case "content": return content(a, p, base, me);
            case "adverNew": return json(adverts(p, base));
            case "radio": return json(radios(base));
            case "server": { JsonObject o = new JsonObject(); o.addProperty("about", data.about); return json(o); }
            case "actions": return "industry".equals(a) ? json(data.industries) : null;
            case "report": return "report".equals(a) ? report(p) : json(data.reportReasons);
            case "version": return version(p, base);
            case "feedback": feedback.add(p.get("data")); return msg(99, "Thank you for your feedback");
            case "user": return user(a, p, base, me);
            default: return null;
        }
    }

    private JsonArray menu(String base) {
        JsonArray arr = new JsonArray();
        for (int i = 0; i < data.categories.size(); i++) {
            Cat c = data.categories.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("propId", c.id);
            o.addProperty("name", c.name);
            o.addProperty("apiUrl", base + "/api.php?m=list&catid=" + c.id);
            o.addProperty("moreUrl", base + "/api.php?m=list&catid=" + c.id);
            o.addProperty("index", i);
            arr.add(o);
        }
        return arr;
    }

    /** Category, radio, picture and channel lists; their "more" pages carry the last item's id. */
    private Reply list(Map<String, String> p, String base, User me) {
        JsonObject first = new JsonObject();
        List<Item> src;
        String type = p.getOrDefault("type", "");
        if (p.containsKey("subject")) {
            Item subject = byId(num(p, "subject"));
            src = filter(i -> subject != null && subject.subject != null && subject.subject.contains(i.id));
        } else if (p.containsKey("uid")) {
            int uid = num(p, "uid");
            src = filter(i -> i.uid == uid && i.status == 99 && !i.media);
            if (channels.containsKey(uid)) first.add("mediaCard", mediaCard(channels.get(uid), base, me));
        } else if (type.equals("radio")) {
            src = filter(i -> i.radio);
        } else if (type.equals("picture")) {
            src = filter(i -> i.picture && i.status == 99);
        } else {
            int cat = num(p, "catid");
            src = filter(i -> i.catId == cat && !i.top && !i.radio && i.status == 99);
            first.add("topNews", gson.toJsonTree(news(filter(i -> i.catId == cat && i.top && i.status == 99), base, me)));
            for (Cat c : data.categories)
                if (c.id == cat && c.quickData != null) first.add("data", gson.toJsonTree(c.quickData));
        }
        return paged(news(src, base, me), p, first);
    }

    /**
     * A request without "id" is a first page: `first` (a MixingList) with the first PAGE rows, or a
     * plain array when `first` is null. With "id" it is a "more" page: the rows after that id, and an
     * empty body (the app's end of paging) when none are left; a first page with nothing to show is
     * an empty body too.
     */
    private Reply paged(List<JsonObject> all, Map<String, String> p, JsonObject first) {
        int from = 0;
        boolean more = p.containsKey("id");
        if (more) {
            int id = num(p, "id");
            from = num(p, "page") > 1 ? (num(p, "page") - 1) * PAGE : all.size();
            for (int i = 0; i < all.size(); i++)
                if (all.get(i).get("propId").getAsInt() == id) from = i + 1;
        }
        List<JsonObject> rows = all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()));
        boolean bare = first == null || !first.has("mediaCard") && (!first.has("topNews") || first.getAsJsonArray("topNews").size() == 0);
        if (rows.isEmpty() && (more || bare)) return empty();          // nothing to show: the app's empty list
        if (more || first == null) return json(rows);
        first.add("list", gson.toJsonTree(rows));
        return json(first);
    }

    private Reply myChannel(Map<String, String> p, String base, User me) {
        if (me == null) return empty();
        int status = num(p, "status");
        if (status == 1210) return paged(follows(me, base), p, null);    // the subscription list's "more"
        return paged(news(filter(i -> i.uid == me.id && i.status == status), base, me), p, null);
    }

    private Reply contentJson(Map<String, String> p, String base, User me) {
        Item it = item(p);
        if (it == null) return empty();
        it.views++;
        JsonObject o = news(it, base, me);
        o.addProperty("content", it.content);
        return json(o);
    }

    private Reply content(String a, Map<String, String> p, String base, User me) {
        Item it = item(p);
        if (a.equals("commentGood")) {
            for (Comment c : comments)
                if (String.valueOf(c.id).equals(p.get("commentid"))) {
                    if (me != null && !me.votes.add("c" + c.id)) return msg(1, "You already liked this comment");
                    c.good++;
                    return msg(99, String.valueOf(c.id));    // the app hands msg to the page as the comment id
                }
            return msg(2, "No such comment");
        }
        if (it == null) return a.isEmpty() ? html("") : msg(2, "No such article");
        switch (a) {
            case "": return html(Pages.article(this, it, base, me));
            case "good":
            case "bad":
                if (me != null && !me.votes.add(a + it.id)) return msg(1, "You already voted on this article");
                if (a.equals("good")) it.good++; else it.bad++;
                return msg(99, "OK");
            default: return null;
        }
    }

    /** The older version's radio list (m=radio): each radio item, its stream under "sound". */
    private JsonArray radios(String base) {
        JsonArray arr = new JsonArray();
        for (Item it : filter(i -> i.radio)) {
            JsonObject o = new JsonObject();
            o.addProperty("propId", it.id);
            o.addProperty("title", it.title);
            o.addProperty("subText", it.subTitle);
            o.addProperty("sound", base + "/audio/" + it.id + ".wav");
            arr.add(o);
        }
        return arr;
    }

    private JsonArray adverts(Map<String, String> p, String base) {
        JsonArray arr = new JsonArray();
        for (Adv ad : data.adverts) {
            Item it = byId(ad.newsId);
            JsonObject o = new JsonObject();
            o.addProperty("propId", ad.newsId);
            o.addProperty("catid", it != null ? it.catId : 0);
            o.addProperty("thumbnailBig", base + "/img/adv" + ad.id + "?w=" + num(p, "w") + "&h=" + num(p, "h"));
            o.addProperty("timer", ad.timer);
            o.addProperty("advUrl", ad.advUrl);
            arr.add(o);
        }
        return arr;
    }

    private Reply report(Map<String, String> p) {
        JsonObject d = data(p);
        if (d == null || !d.has("data")) return msg(2, "Nothing to report");
        String id = str(d.getAsJsonObject("data"), "propId");
        boolean known = "comment".equals(str(d, "type")) ? comments.stream().anyMatch(c -> String.valueOf(c.id).equals(id)) : byId(num(id)) != null;
        if (!known) return msg(2, "What you report is no longer there");
        reports.add(p.get("data"));
        return msg(99, "Thank you, your report was received");
    }

    private Reply version(Map<String, String> p, String base) {
        Version v = data.version;
        if (v == null || num(p, "code") >= v.versionCode) return empty();    // up to date: no upgrade
        JsonObject o = new JsonObject();
        o.addProperty("versionCode", v.versionCode);
        o.addProperty("versionName", v.versionName);
        o.addProperty("upgradeDes", v.upgradeDes);
        o.addProperty("apkSize", (float) v.apkBytes);
        o.addProperty("appIcon", base + "/img/icon");
        o.addProperty("apkUrl", base + "/apk/app-" + v.versionCode + ".apk");
        return json(o);
    }

    // ---------------------------------------------------------------- m=user

    private Reply user(String a, Map<String, String> p, String base, User me) {
        JsonObject d = data(p);
        switch (a) {
            case "auth": return me == null ? empty() : json(userJson(me, base));
            case "login": {
                User u = users.get(str(d, "userName"));
                if (u == null) return msg(55, "This phone number is not registered");
                if (!u.password.equals(str(d, "password"))) return msg(44, "Wrong password");
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, u);
                Reply r = msg(99, "Logged in");
                r.headers.put("Custom-Cookie", token);
                return r;
            }
            case "logout": sessions.remove(p.get("auth")); return msg(99, "Logged out");
            case "resms": return sms(p.getOrDefault("mobile", ""), p.getOrDefault("type", ""));
            case "register": return register(d);
            case "fpassword": {
                User u = users.get(str(d, "userName"));
                if (u == null) return msg(55, "This phone number is not registered");
                if (!takeCode(u.phone, "forgetPassword", str(d, "code"))) return msg(-33, "Wrong verification code");
                u.password = str(d, "password");
                return msg(99, "Password changed");
            }
            case "favorites":
                if (p.containsKey("catid")) return favorite(p, me);
                return me == null ? empty() : paged(news(favorites(me), base, me), p, new JsonObject());
            case "comment":
                if (!p.containsKey("data")) { Item it = item(p); return html(it == null ? "" : Pages.comments(this, it)); }
                break;
            case "article_messages": {
                Item it = item(p);
                return it == null ? empty() : json(message(it.refuseReason));
            }
            default:
                break;
        }
        if (me == null) return msg(NOT_LOGGED_IN, "Please log in first");
        switch (a) {
            case "rpassword": {
                if (!me.password.equals(str(d, "password"))) return msg(44, "The old password is wrong");
                String pw = str(d, "passwordNew");
                if (pw == null || pw.length() < 6 || pw.length() > 16) return msg(33, "The new password must have 6 to 16 characters");
                me.password = pw;
                return msg(99, "Password changed");
            }
            case "useredit": return userEdit(me, d);
            case "authen": return verify(me, d);
            case "message": return json(message(me.verifyReason));
            case "myFollow": return paged(follows(me, base), p, null);
            case "follow":
            case "deFollow": {
                int id = num(p, "id");
                if (!channels.containsKey(id) || id == me.id) return msg(2, "No such channel");
                if (a.equals("follow")) me.follows.add(id); else me.follows.remove(id);
                return msg(99, a.equals("follow") ? "Followed" : "Unfollowed");
            }
            case "comment": return postComment(me, d);
            case "articleDelete": {
                Item it = item(p);
                if (it == null || it.uid != me.id || it.status == 99) return msg(2, "This article cannot be deleted");
                items.remove(it);
                return msg(99, "Deleted");
            }
            case "article_publish": {
                Item it = new Item();
                it.id = nextItem++;
                it.uid = me.id;
                items.add(0, it);
                return saveArticle(it, d);
            }
            case "article_edit": {
                Item it = item(p);
                if (it == null || it.uid != me.id) return "1".equals(p.get("post")) ? msg(2, "No such article") : empty();
                if ("1".equals(p.get("post"))) return saveArticle(it, d);
                JsonObject o = new JsonObject();
                o.addProperty("title", it.title);
                o.addProperty("thumbnail", base + "/img/" + thumbKey(it));
                o.addProperty("source", it.source);
                o.addProperty("content", it.content);
                o.add("industries", props(it.industries));
                return json(o);
            }
            default: return null;
        }
    }

    /** Issues a 4-digit code; success is an empty body (the forgot-password screen reads 99 as "done"). */
    private Reply sms(String phone, String type) {
        boolean known = users.containsKey(phone);
        if (type.equals("register") && known) return msg(88, "This phone number is already registered");
        if (type.equals("forgetPassword") && !known) return msg(55, "This phone number is not registered");
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone + "|" + type, code);
        lastSms.put(phone, code);
        System.out.println("sms " + phone + " " + code);
        return empty();
    }

    private boolean takeCode(String phone, String type, String code) {
        return code != null && smsCodes.remove(phone + "|" + type, code);
    }

    private Reply register(JsonObject d) {
        String phone = str(d, "userName"), mediaName = str(d, "mediaName"), code = str(d, "code");
        User u = phone == null ? null : users.get(phone);
        // The second register step names the media of the account that the first step made with this code.
        boolean second = u != null && u.mediaName == null && mediaName != null && code != null && code.equals(u.registerCode);
        if (phone == null || (u != null && !second)) return msg(88, "This phone number is already registered");
        if (mediaName != null && nameTaken(mediaName, u)) return msg(77, "This media name is already taken");
        if (!second && !takeCode(phone, "register", code)) return msg(-33, "Wrong verification code");
        if (!second) {
            u = new User();
            u.id = nextUser++;
            u.phone = phone;
            u.registerCode = code;
        }
        u.password = str(d, "password");
        u.mediaName = mediaName;
        u.mediaSummary = str(d, "mediaSummary");
        u.industries = ids(d);
        users.put(phone, u);
        channels.put(u.id, u);
        return msg(99, "Registered");
    }

    private Reply userEdit(User me, JsonObject d) {
        if (d == null) return msg(2, "Nothing to change");
        if (d.has("avatar")) {
            byte[] img = image(d, "avatar");
            if (img == null) return msg(2, "The picture could not be read");
            uploads.put("avatar" + me.id, img);
            return msg(99, "Avatar saved");
        }
        String phone = str(d, "userName"), mediaName = str(d, "mediaName");
        if (phone != null && !phone.equals(me.phone) && users.containsKey(phone)) return msg(88, "This phone number is already registered");
        if (mediaName != null && nameTaken(mediaName, me)) return msg(77, "This media name is already taken");
        if (phone != null && !phone.equals(me.phone)) { users.remove(me.phone); me.phone = phone; users.put(phone, me); }
        if (mediaName != null) me.mediaName = mediaName;
        if (d.has("mediaSummary")) me.mediaSummary = str(d, "mediaSummary");
        if (d.has("industries")) me.industries = ids(d);
        return msg(99, "Saved");
    }

    private Reply verify(User me, JsonObject d) {
        if (d == null) return msg(2, "Nothing to verify");
        if (me.verify == 2) return msg(55, "Your verification is already being reviewed");   // a verified or refused user may send again
        String idCard = str(d, "idCard"), orgName = str(d, "orgName");
        boolean org = bool(d, "org") || bool(d, "isOrg");
        for (User u : users.values()) {
            if (u == me) continue;
            if (org && orgName != null && orgName.equals(u.orgName)) return msg(52, "This organisation is already verified");
            if (idCard != null && idCard.equals(u.idCard)) return msg(53, "This ID card is already used");
        }
        me.realName = str(d, "realName");
        me.idCard = idCard;
        me.contact = str(d, "contact");
        me.company = org;
        me.orgName = org ? orgName : null;
        me.orgAddr = org ? str(d, "orgAddr") : null;
        if (d.has("idCardImage")) uploads.put("idcard" + me.id, image(d, "idCardImage"));
        if (d.has("orgCertificateImage")) uploads.put("org" + me.id, image(d, "orgCertificateImage"));
        me.verify = 2;                                    // verifying, until review(...) decides
        me.verifyReason = null;
        return msg(99, "Submitted for verification");
    }

    private Reply favorite(Map<String, String> p, User me) {
        if (me == null) return msg(NOT_LOGGED_IN, "Please log in first");
        Item it = item(p);
        if (it == null) return msg(2, "No such article");
        if (me.favorites.remove((Integer) it.id)) return msg(99, "Removed from favourites");
        me.favorites.addFirst(it.id);
        return msg(99, "Saved to favourites");
    }

    private Reply postComment(User me, JsonObject d) {
        Item it = byId(d.has("id") ? d.get("id").getAsInt() : 0);
        String text = str(d, "comment");
        if (it == null) return msg(2, "No such article");
        if (text == null || text.trim().length() < 3) return msg(2, "The comment is too short");
        Comment c = new Comment();
        c.id = nextComment++;
        c.newsId = it.id;
        c.parentId = d.has("parentid") ? d.get("parentid").getAsInt() : 0;
        c.user = me;
        c.text = text.trim();
        c.date = System.currentTimeMillis() / 1000;
        comments.add(c);
        return msg(99, "Comment sent");
    }

    private Reply saveArticle(Item it, JsonObject d) {
        if (d == null || str(d, "title") == null) return msg(2, "The title is missing");
        it.title = str(d, "title");
        it.source = str(d, "source");
        it.content = str(d, "content");
        it.industries = ids(d);
        it.date = System.currentTimeMillis() / 1000;
        byte[] img = d.has("thumbnail") ? image(d, "thumbnail") : null;
        if (img != null) { it.thumbKey = "t" + it.id; uploads.put(it.thumbKey, img); }
        if (d.has("pictures")) {                          // inserted pictures: [{propId: n, propName: Base64 JPEG}]
            it.images = 0;
            for (JsonElement e : d.getAsJsonArray("pictures")) {
                byte[] pic = image(e.getAsJsonObject(), "propName");
                if (pic != null) uploads.put("n" + it.id + "i" + it.images++, pic);
            }
        }
        it.status = 88;                                   // waiting for review
        it.refuseReason = null;
        return msg(99, "Submitted for review");
    }

    // ---------------------------------------------------------------- JSON of the state

    List<JsonObject> news(List<Item> list, String base, User me) {
        List<JsonObject> out = new ArrayList<>();
        for (Item it : list) out.add(news(it, base, me));
        return out;
    }

    JsonObject news(Item it, String base, User me) {
        JsonObject o = new JsonObject();
        o.addProperty("propId", it.id);
        o.addProperty("catId", it.catId);
        o.addProperty("title", it.title);
        o.addProperty("subTitle", it.subTitle);
        o.addProperty("shareTitle", it.title);
        o.addProperty("date", it.date);
        o.addProperty("viewsCount", it.views);
        o.addProperty("commentsCount", commentCount(it));
        o.addProperty("good", it.good);
        o.addProperty("bad", it.bad);
        o.addProperty("status", it.status);
        o.addProperty("isPicture", it.picture);
        o.addProperty("isVideo", it.video);
        o.addProperty("isMedia", it.media);
        if (it.subject != null) {
            o.addProperty("isSubject", true);
            o.addProperty("subjectApiUrl", base + "/api.php?m=list&subject=" + it.id);
            o.addProperty("subjectMoreApiUrl", base + "/api.php?m=list&subject=" + it.id);
        }
        o.addProperty("inFavorites", me != null && me.favorites.contains(it.id));
        o.addProperty("thumbnail", base + "/img/" + thumbKey(it));
        o.addProperty("thumbnailBig", base + "/img/" + (it.thumbKey != null ? it.thumbKey : "n" + it.id + "big?w=640&h=360"));
        o.addProperty("wapUrl", base + "/wap/" + it.id + "-" + it.catId + ".html");
        Channel ch = channels.get(it.uid);
        if (ch != null) {
            o.addProperty("uid", ch.id);
            o.addProperty("mediaId", ch.id);
            o.addProperty("mediaName", name(ch));
            o.addProperty("isFollow", me != null && me.follows.contains(ch.id));
        }
        if (it.images >= 3) {
            JsonArray imgs = new JsonArray();
            for (int k = 0; k < it.images; k++) imgs.add(base + "/img/n" + it.id + "i" + k);
            o.add("imagesUrl", imgs);
        }
        if (it.radio || it.audio) {
            JsonObject t = new JsonObject();
            t.addProperty("propId", it.id);
            t.addProperty("path", base + "/audio/" + it.id + ".wav");
            t.addProperty("timeDurationFromNet", it.radio ? "" : "00:" + String.format("%02d", Pages.AUDIO_SECONDS));
            t.addProperty("isRadio", it.radio);
            o.add("track", t);
        }
        if (it.pictures != null) {
            JsonArray pics = new JsonArray();
            for (int k = 0; k < it.pictures.size(); k++) {
                JsonObject pic = new JsonObject();
                pic.addProperty("url", base + "/img/p" + it.id + "x" + k + "?w=640&h=480");
                pic.addProperty("text", it.pictures.get(k));
                pics.add(pic);
            }
            o.add("pictureObject", pics);
        }
        return o;
    }

    private List<JsonObject> follows(User me, String base) {
        List<JsonObject> out = new ArrayList<>();
        for (int id : me.follows) {
            Channel c = channels.get(id);
            JsonObject o = new JsonObject();
            o.addProperty("propId", c.id);
            o.addProperty("uid", c.id);
            o.addProperty("mediaId", c.id);
            o.addProperty("isMedia", true);
            o.addProperty("isFollow", true);
            o.addProperty("title", name(c));
            o.addProperty("subTitle", c.mediaSummary);
            o.addProperty("thumbnail", avatarUrl(c, base));
            out.add(o);
        }
        return out;
    }

    private JsonObject mediaCard(Channel c, String base, User me) {
        int articles = 0, hits = 0, followers = 0;
        for (Item it : items) if (it.uid == c.id && it.status == 99 && !it.media) { articles++; hits += it.views; }
        for (User u : users.values()) if (u.follows.contains(c.id)) followers++;
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("thumbnail", avatarUrl(c, base));
        o.addProperty("mediaName", name(c));
        o.addProperty("mediaSummary", c.mediaSummary);
        o.addProperty("articleNum", articles);
        o.addProperty("followNum", followers);
        o.addProperty("hits", hits);
        o.addProperty("isFollow", me != null && me.follows.contains(c.id) ? 1 : 0);
        return o;
    }

    private JsonObject userJson(User u, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("userName", u.phone);
        o.addProperty("mediaName", u.mediaName);
        o.addProperty("mediaSummary", u.mediaSummary);
        o.addProperty("realName", u.realName);
        o.addProperty("idCard", u.idCard);
        o.addProperty("contact", u.contact);
        o.addProperty("orgName", u.orgName);
        o.addProperty("orgAddr", u.orgAddr);
        o.addProperty("isCompany", u.company);
        o.addProperty("avatar", avatarUrl(u, base));
        if (uploads.containsKey("idcard" + u.id)) o.addProperty("idCardImage", base + "/img/idcard" + u.id);
        if (uploads.containsKey("org" + u.id)) o.addProperty("orgCertificateImage", base + "/img/org" + u.id);
        o.addProperty("verifyStatusCodeZH", u.verify);
        o.addProperty("verifyStatusCodeUG", u.verify);
        o.addProperty("verifyStatusNameZH", statusName("zh", u.verify));
        o.addProperty("verifyStatusNameUG", statusName("ug", u.verify));
        o.add("industries", props(u.industries));
        return o;
    }

    private String statusName(String lang, int code) {
        List<String> names = data.verifyStatusNames == null ? null : data.verifyStatusNames.get(lang);
        return names != null && code < names.size() ? names.get(code) : null;
    }

    private JsonArray props(List<Integer> ids) {
        JsonArray arr = new JsonArray();
        if (ids != null)
            for (Prop pr : data.industries) if (ids.contains(pr.propId)) arr.add(gson.toJsonTree(pr));
        return arr;
    }

    private JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text == null ? "" : text);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    List<Item> filter(Predicate<Item> pred) {
        List<Item> out = new ArrayList<>();
        for (Item it : items) if (pred.test(it)) out.add(it);
        return out;
    }

    private List<Item> favorites(User me) {
        List<Item> out = new ArrayList<>();
        for (int id : me.favorites) { Item it = byId(id); if (it != null) out.add(it); }
        return out;
    }

    private static boolean matches(Item it, String key) {
        if (key == null || key.isEmpty()) return false;
        return (it.title != null && it.title.contains(key)) || (it.tags != null && it.tags.contains(key));
    }

    private boolean nameTaken(String name, User self) {
        for (Channel c : channels.values()) if (c != self && name.equals(c.mediaName)) return true;
        return false;
    }

    Item byId(int id) {
        for (Item it : items) if (it.id == id) return it;
        return null;
    }

    Item item(Map<String, String> p) { return byId(num(p, "id")); }

    int commentCount(Item it) {
        int n = 0;
        for (Comment c : comments) if (c.newsId == it.id) n++;
        return n;
    }

    /** A channel's shown name; a user without a media name shows as the masked phone number. */
    String name(Channel c) {
        if (c.mediaName != null || !(c instanceof User)) return c.mediaName == null ? "" : c.mediaName;
        String phone = ((User) c).phone;
        return phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone;
    }

    static String thumbKey(Item it) { return it.thumbKey != null ? it.thumbKey : "n" + it.id; }

    String avatarUrl(Channel c, String base) { return base + "/img/avatar" + c.id; }

    private static JsonObject data(Map<String, String> p) {
        try {
            JsonElement e = JsonParser.parseString(p.getOrDefault("data", ""));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JsonObject d, String key) {
        return d != null && d.has(key) && !d.get(key).isJsonNull() ? d.get(key).getAsString() : null;
    }

    private static boolean bool(JsonObject d, String key) {
        return d.has(key) && d.get(key).isJsonPrimitive() && d.get(key).getAsBoolean();
    }

    private static List<Integer> ids(JsonObject d) {
        List<Integer> out = new ArrayList<>();
        if (d.has("industries") && d.get("industries").isJsonArray())
            for (JsonElement e : d.getAsJsonArray("industries")) out.add(e.getAsJsonObject().get("propId").getAsInt());
        return out;
    }

    private static byte[] image(JsonObject d, String key) {
        try {
            return Base64.getMimeDecoder().decode(str(d, key));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static int num(Map<String, String> p, String key) { return num(p.get(key)); }

    static int num(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    Reply msg(int code, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("success", code == 99);
        o.addProperty("msg", text);
        return json(o);
    }

    Reply json(Object o) {
        return new Reply("application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(String s) { return new Reply("text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }

    static Reply text(String s) { return new Reply("text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }

    static Reply empty() { return new Reply("application/json; charset=utf-8", new byte[0]); }
}
