/*
 * Stand-in for the news portal's pages and files (part of the portal stand-in, see Portal.java): the
 * article and comment HTML that the app's WebView shows with its "itemMethods" JavaScript bridge, and
 * generated placeholder media: solid-colour PNG images, a short WAV tone for audio and radio, APK bytes.
 */
package portal;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.imageio.ImageIO;

final class Pages {
    static final int AUDIO_SECONDS = 2;

    private static final String HEAD = "<head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width\"/>"
            + "<style>body{font-family:sans-serif;margin:12px;line-height:1.5}img,video{max-width:100%}"
            + ".b{display:inline-block;margin:3px;padding:5px 10px;background:#dde6f3;border-radius:4px}"
            + ".c{border-top:1px solid #ccc;padding:6px 0}.r{margin-left:18px}small{color:#777}</style>";

    /** The HTML fragment of m=content: the article with its buttons wired to itemMethods. */
    static String article(Portal portal, Portal.Item it, String base, Portal.User me) {
        Portal.Channel ch = portal.channels.get(it.uid);
        boolean following = me != null && ch != null && me.follows.contains(ch.id);
        StringBuilder s = new StringBuilder(HEAD).append("<script>"
                + "function el(i){return document.getElementById(i);}"
                + "function bump(i){var e=el(i);if(e)e.textContent=(+e.textContent)+1;}"
                + "function praiseCallBack(){bump('good');}function treadCallBack(){bump('bad');}"
                + "function commentPraiseCallBack(id){bump('g'+id);}"
                + "var following=" + following + ";"
                + "function follow(id){following?itemMethods.unSubscribe(id):itemMethods.subscribe(id);}"
                + "function subscribeCallBack(ok){if(ok){following=!following;el('sub').textContent=following?'Unfollow':'Follow';}}"
                + "function loadMore(json){JSON.parse(json).forEach(function(n){var li=document.createElement('li');"
                + "li.textContent=n.title;li.onclick=function(){itemMethods.openNews(n.propId,n.catId,!!n.isPicture,!!n.isVideo,null);};"
                + "el('related').appendChild(li);itemMethods.getLastedMoreArticleId(n.propId);});}"
                + "function setDataFinished(){el('more').style.display='none';}"
                + "function stopHtml5Playing(){var v=document.getElementsByTagName('video');for(var i=0;i<v.length;i++)v[i].pause();}"
                + "function resetListPlayingStatus(){}function resetPlayingImg(){}"
                + "function onBackPressed(){if(document.exitFullscreen)document.exitFullscreen();}"
                + "</script></head><body>");
        s.append("<h2>").append(esc(it.title)).append("</h2><p><small>").append(date(it.date));
        if (it.source != null) s.append(" · ").append(esc(it.source));
        s.append("</small>");
        if (ch != null)
            s.append(" <span class=\"b\" onclick=\"itemMethods.openChannel(").append(ch.id).append(",'").append(js(portal.name(ch)))
                    .append("')\">").append(esc(portal.name(ch))).append("</span> <span id=\"sub\" class=\"b\" onclick=\"follow(")
                    .append(ch.id).append(")\">").append(following ? "Unfollow" : "Follow").append("</span>");
        s.append("</p>");
        if (it.video)
            s.append("<video controls=\"controls\" src=\"").append(base).append("/audio/").append(it.id).append(".wav\"></video>");
        else
            s.append("<img src=\"").append(base).append("/img/").append(Portal.thumbKey(it)).append("\"/>");
        if (it.audio || it.radio)
            s.append("<p><span class=\"b\" onclick=\"itemMethods.onPlay();itemMethods.play('").append(base).append("/audio/")
                    .append(it.id).append(".wav')\">Play</span> <span class=\"b\" onclick=\"itemMethods.stopPlaying()\">Stop</span></p>");
        s.append("<div>").append(it.content == null ? "" : it.content).append("</div><p>");
        if (it.tags != null)
            for (String tag : it.tags)
                s.append("<span class=\"b\" onclick=\"itemMethods.searchTag('").append(js(tag)).append("')\">#").append(esc(tag)).append("</span>");
        s.append("</p><p><span class=\"b\" onclick=\"itemMethods.praise()\">Like <span id=\"good\">").append(it.good)
                .append("</span></span><span class=\"b\" onclick=\"itemMethods.tread()\">Dislike <span id=\"bad\">").append(it.bad)
                .append("</span></span><span class=\"b\" onclick=\"itemMethods.openComments()\">Comments ").append(portal.commentCount(it))
                .append("</span><span class=\"b\" onclick=\"itemMethods.openReport()\">Report</span>")
                .append("<span class=\"b\" onclick=\"itemMethods.share()\">Share</span></p><h3>Related</h3><ul id=\"related\">");
        int n = 0, last = 0;
        for (Portal.Item r : portal.filter(i -> i.catId == it.catId && i.id != it.id && i.status == 99 && !i.radio)) {
            if (n++ == 5) break;
            last = r.id;
            s.append("<li onclick=\"itemMethods.openNews(").append(r.id).append(',').append(r.catId).append(',').append(r.picture)
                    .append(',').append(r.video).append(",null)\">").append(esc(r.title)).append("</li>");
        }
        s.append("</ul>");
        if (last > 0)   // a "more" link: the category's next rows after the last related one, added to the list
            s.append("<p id=\"more\" class=\"b\" onclick=\"itemMethods.getMoreData()\">More</p><script>itemMethods.getLastedMoreArticleId(")
                    .append(last).append(");</script>");
        return s.append("</body>").toString();
    }

    /** The HTML fragment of m=user&a=comment: every comment of the item, newest first, replies nested. */
    static String comments(Portal portal, Portal.Item it) {
        StringBuilder s = new StringBuilder(HEAD).append("<script>function commentPraiseCallBack(id){var e=document.getElementById('g'+id);"
                + "if(e)e.textContent=(+e.textContent)+1;}</script></head><body><p><span class=\"b\" onclick=\"itemMethods.back()\">Back</span>"
                + "<span class=\"b\" onclick=\"itemMethods.sendComment(0,'')\">Write a comment</span></p><h3>").append(esc(it.title)).append("</h3>");
        int before = s.length();
        thread(portal, it, 0, s);
        if (s.length() == before) s.append("<p>No comments yet.</p>");
        return s.append("</body>").toString();
    }

    private static void thread(Portal portal, Portal.Item it, int parent, StringBuilder s) {
        for (int k = portal.comments.size() - 1; k >= 0; k--) {
            Portal.Comment c = portal.comments.get(k);
            if (c.newsId != it.id || c.parentId != parent) continue;
            String who = portal.name(c.user);
            s.append("<div class=\"c\"><b>").append(esc(who)).append("</b> <small>").append(date(c.date)).append("</small><p>")
                    .append(esc(c.text)).append("</p><span class=\"b\" onclick=\"itemMethods.commentPraise('").append(c.id)
                    .append("')\">Like <span id=\"g").append(c.id).append("\">").append(c.good).append("</span></span>")
                    .append("<span class=\"b\" onclick=\"itemMethods.sendComment(").append(c.id).append(",'").append(js(who))
                    .append("')\">Reply</span><span class=\"b\" onclick=\"itemMethods.report('").append(c.id)
                    .append("')\">Report</span><div class=\"r\">");
            thread(portal, it, c.id, s);
            s.append("</div></div>");
        }
    }

    /** A solid placeholder image, its colour picked from the key, with one darker band. */
    static byte[] png(String key, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.getHSBColor((key.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(c.darker());
        g.fillRect(0, h * 2 / 3, w, h / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A short 8-bit mono WAV tone, its pitch picked from the item id. */
    static byte[] wav(int id) {
        int rate = 8000, n = rate * AUDIO_SECONDS;
        byte[] b = new byte[44 + n];
        String hdr = "RIFF....WAVEfmt ....";
        for (int i = 0; i < hdr.length(); i++) b[i] = (byte) hdr.charAt(i);
        le(b, 4, 36 + n);
        le(b, 16, 16);
        b[20] = 1; b[22] = 1;                       // PCM, mono
        le(b, 24, rate);
        le(b, 28, rate);                            // bytes per second
        b[32] = 1; b[34] = 8;                       // block align, bits per sample
        b[36] = 'd'; b[37] = 'a'; b[38] = 't'; b[39] = 'a';
        le(b, 40, n);
        double hz = 300 + (id % 7) * 60;
        for (int i = 0; i < n; i++) b[44 + i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / rate));
        return b;
    }

    /** The upgrade package: generated bytes of the size the version info announces. */
    static byte[] apk(int size) {
        byte[] b = new byte[Math.max(size, 2)];
        b[0] = 'P'; b[1] = 'K';
        for (int i = 2; i < b.length; i++) b[i] = (byte) (i * 31);
        return b;
    }

    private static void le(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >> (8 * i));
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String js(String s) {
        return esc(s.replace("\\", "\\\\").replace("'", "\\'"));
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }
}
