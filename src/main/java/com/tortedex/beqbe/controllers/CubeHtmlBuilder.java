/*
 * Turns one Cube into a self-contained HTML string for a WebView. build writes the inline
 * stylesheet, the comment script when interactive, then appendHead for the title block and
 * appendIngredient for each ingredient, and the comment box last when interactive. Every piece of
 * cube text passes through esc or text, which HTML-escape it, and local media paths go through
 * fileUrl. Carousels and related-cube lists are found by matching an ingredient's element_id
 * against the cube's galleries and listings.
 */
package com.tortedex.beqbe.controllers;

import android.content.Context;
import android.text.TextUtils;

import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Asset;
import com.tortedex.beqbe.model.Categories;
import com.tortedex.beqbe.model.Category;
import com.tortedex.beqbe.model.Cube;
import com.tortedex.beqbe.model.GalleryItem;
import com.tortedex.beqbe.model.Ingredient;
import com.tortedex.beqbe.model.ListingItems;
import com.tortedex.beqbe.utils.IngredientKind;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the HTML page of a cube: its name, creator, description, categories and tags, then every
 * ingredient in list order, and, on the full page, the comment box.
 * <p>
 * The full page (interactive) talks to the activity through the JavaScript interface named "ok":
 * ok.sendCommentToServer(text) posts a comment, ok.showLoginDialog() asks a logged-out user to log
 * in, ok.resizeWebView() and ok.removeWebViewParentMargin() follow the keyboard while the comment
 * box has the focus, and ok.scrollToBottom() shows the end of the page. Once the comment is posted
 * the activity runs addMessageTolist(), which adds it to the list of comments. The preview page
 * has no comment box and calls nothing.
 * <p>
 * Links lead back into the app through custom:///gotoqube-id, custom:///gotoprofile-userId,
 * custom:///category-id and custom:///etiqueta-tag; http(s) and intent:// links in texts are left to
 * the activity's WebViewClient. Images are not wrapped in links, so a tap on one opens the image
 * viewer. Media not yet uploaded are shown from their local file.
 */
public class CubeHtmlBuilder {

    /**
     * Matches an http, https or intent URL up to the first whitespace, <, >, double or single
     * quote; punctuation right after a link, such as a final period, is taken into the match.
     */
    private static final Pattern LINK = Pattern.compile("(?:https?|intent)://[^\\s<>\"']+");

    private final Context context;
    private final Cube cube;
    private final Categories categories;
    /**
     * Used only to write the page's loggedIn flag; the token itself never reaches the HTML.
     */
    private final String authToken;
    private final boolean interactive;

    public CubeHtmlBuilder(Context context, Cube cube, Categories categories, String authToken,
                           boolean interactive) {
        this.context = context;
        this.cube = cube;
        this.categories = categories;
        this.authToken = authToken;
        this.interactive = interactive;
    }

    public String build() {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<style>")
                .append("body{font-family:sans-serif;margin:0;padding:12px 16px 24px;color:#212121;background:#FFFFFF;}")
                .append("h1{font-size:22px;margin:8px 0;}h2{font-size:19px;margin:16px 0 6px;}")
                .append("h3{font-size:16px;margin:12px 0 6px;}p{line-height:1.45;margin:6px 0;}")
                .append("a{color:#1E5AA8;}img,video{max-width:100%;height:auto;display:block;margin:6px 0;}")
                .append("audio{width:100%;margin:6px 0;}.creator{color:#616161;}")
                .append(".chips a{display:inline-block;margin:2px 6px 2px 0;padding:3px 10px;border-radius:12px;")
                .append("background:#E3ECF7;text-decoration:none;}.chips a.tag{background:#FFF1CC;color:#6D4C00;}")
                .append(".ingredient{margin:14px 0;}.link{padding:8px 12px;border-left:4px solid #F2A900;background:#FAFAFA;}")
                .append(".link .kind{font-size:12px;color:#757575;text-transform:uppercase;}")
                .append(".related a{display:flex;align-items:center;margin:6px 0;text-decoration:none;}")
                .append(".related img{width:56px;height:56px;object-fit:cover;margin:0 10px 0 0;border-radius:4px;}")
                .append("#comments{list-style:none;padding:0;}#comments li{padding:8px 10px;margin:6px 0;background:#F1F1F1;border-radius:6px;}")
                .append("#comment_text{width:100%;box-sizing:border-box;min-height:64px;font-size:15px;padding:8px;}")
                .append("#comment_send{margin-top:8px;padding:8px 20px;font-size:15px;color:#FFFFFF;background:#1E5AA8;border:0;border-radius:4px;}")
                .append("</style>");
        // The script goes into the head so its functions exist before the textarea's focus and
        // click handlers can call them.
        if (interactive) {
            appendScript(html);
        }
        html.append("</head><body>\n");

        appendHead(html);
        // Ingredients are written in list order; cube.ingredients must be non-null, since the loop
        // has no check.
        for (Ingredient ingredient : cube.ingredients) {
            appendIngredient(html, ingredient);
        }
        if (interactive) {
            appendComments(html);
        }

        html.append("</body></html>");
        return html.toString();
    }

    /**
     * The script keeps the text being sent in pendingComment until the activity calls
     * addMessageTolist; a second send before that replaces it, and a call with nothing pending
     * does nothing. The new list item is filled through textContent, so the comment shows as typed
     * and is never read as markup. Input that is blank after trim is dropped.
     */
    private void appendScript(StringBuilder html) {
        // The flag is written as a literal true or false from authToken at build time, so logging
        // in later does not change it until the page is built again.
        html.append("<script>\n")
                .append("var loggedIn = ").append(!TextUtils.isEmpty(authToken)).append(";\n")
                .append("var pendingComment = null;\n")
                .append("function commentBox() { return document.getElementById('comment_text'); }\n")
                .append("function onCommentFocus() {\n")
                .append("  if (!loggedIn) { commentBox().blur(); ok.showLoginDialog(); return; }\n")
                .append("  ok.resizeWebView();\n")
                .append("}\n")
                .append("function onCommentBlur() { ok.removeWebViewParentMargin(); }\n")
                .append("function sendComment() {\n")
                .append("  if (!loggedIn) { ok.showLoginDialog(); return; }\n")
                .append("  var text = commentBox().value.trim();\n")
                .append("  if (text.length == 0) { return; }\n")
                .append("  pendingComment = text;\n")
                .append("  ok.sendCommentToServer(text);\n")
                .append("}\n")
                // Run by the activity once the server has answered the comment's post.
                .append("function addMessageTolist() {\n")
                .append("  if (pendingComment == null) { return; }\n")
                .append("  var item = document.createElement('li');\n")
                .append("  item.textContent = pendingComment;\n")
                .append("  document.getElementById('comments').appendChild(item);\n")
                .append("  pendingComment = null;\n")
                .append("  commentBox().value = '';\n")
                .append("  ok.scrollToBottom();\n")
                .append("}\n")
                .append("</script>");
    }

    private void appendHead(StringBuilder html) {
        if (!TextUtils.isEmpty(cube.name)) {
            html.append("<h1>").append(esc(cube.name)).append("</h1>\n");
        }
        if (cube.creator != null && !TextUtils.isEmpty(cube.creator.name)) {
            String name = esc(cube.creator.name);
            // Id 0 means no profile to open, so the name stays plain text; otherwise it becomes a
            // gotoprofile link.
            if (cube.creator_user_id != 0) {
                name = "<a href=\"custom:///gotoprofile-" + cube.creator_user_id + "\">" + name + "</a>";
            }
            // The name, already escaped and possibly wrapped in a link, is inserted as the format
            // argument of screens2_cube_by, so the link survives as markup.
            html.append("<p class=\"creator\">")
                    .append(context.getString(R.string.screens2_cube_by, name)).append("</p>\n");
        }
        if (!TextUtils.isEmpty(cube.description)) {
            html.append("<p>").append(text(cube.description)).append("</p>\n");
        }

        StringBuilder chips = new StringBuilder();
        // Category chips need both the loaded categories and the cube's ids; if either is null no
        // category chips are written.
        if (categories != null && cube.category_ids != null) {
            for (Integer id : cube.category_ids) {
                Category category = CategoriesRepository.getInstance(context).findCategoryIn(categories, id);
                // Any id for which the lookup gives Category.EMPTY is skipped and writes no chip.
                if (category != Category.EMPTY) {
                    chips.append("<a href=\"custom:///category-").append(category.id).append("\">")
                            .append(esc(category.getTranslation())).append("</a>");
                }
            }
        }
        if (cube.tag_list != null) {
            for (String tag : cube.tag_list) {
                if (!TextUtils.isEmpty(tag)) {
                    chips.append("<a class=\"tag\" href=\"custom:///etiqueta-").append(esc(tag)).append("\">#")
                            .append(esc(tag)).append("</a>");
                }
            }
        }
        // The chips container is written only when at least one chip was, so a cube with no
        // categories or tags gets no empty div.
        if (chips.length() > 0) {
            html.append("<div class=\"chips\">").append(chips).append("</div>\n");
        }
    }

    /**
     * Chooses markup by the kind string: header writes nothing, title and subtitle become bare
     * headings, and every other kind gets a div with an optional h3 title and its body.
     */
    private void appendIngredient(StringBuilder html, Ingredient ingredient) {
        String kind = ingredient.kind;
        if ("header".equals(kind)) {
            // The cube's name, description and picture, already shown above and in the backdrop.
            return;
        }
        if ("title".equals(kind)) {
            // Prefers title, then text, then an empty heading; the subtitle case checks text
            // first.
            html.append("<h2>").append(esc(first(ingredient.title, ingredient.text))).append("</h2>\n");
            return;
        }
        if ("subtitle".equals(kind)) {
            html.append("<h3>").append(esc(first(ingredient.text, ingredient.title))).append("</h3>\n");
            return;
        }

        html.append("<div class=\"ingredient\">");
        if (!TextUtils.isEmpty(ingredient.title)) {
            html.append("<h3>").append(esc(ingredient.title)).append("</h3>");
        }

        if (IngredientKind.IMAGE.equals(kind)) {
            // Each picture becomes its own img; an empty list writes only the div and optional
            // heading.
            for (String image : images(ingredient)) {
                html.append("<img src=\"").append(esc(image)).append("\" alt=\"\">");
            }
        } else if (IngredientKind.VIDEO.equals(kind)) {
            String poster = null;
            String source;
            if (!TextUtils.isEmpty(ingredient.videoPath)) {
                source = fileUrl(ingredient.videoPath);
                poster = ingredient.filePath;
            } else if (!TextUtils.isEmpty(ingredient.filePath) && ingredient.filePath.endsWith(".mp4")) {
                source = fileUrl(ingredient.filePath);
            } else {
                source = ingredient.text;
                poster = ingredient.filePath;
            }
            html.append("<video controls preload=\"metadata\"");
            if (!TextUtils.isEmpty(poster)) {
                html.append(" poster=\"").append(esc(fileUrl(poster))).append("\"");
            }
            html.append(" src=\"").append(esc(source)).append("\"></video>");
        } else if (IngredientKind.AUDIO.equals(kind)) {
            // A local filePath wins over the URL in text; with neither, src is empty.
            String source = !TextUtils.isEmpty(ingredient.filePath) ? fileUrl(ingredient.filePath) : ingredient.text;
            html.append("<audio controls preload=\"metadata\" src=\"").append(esc(source)).append("\"></audio>");
        } else if (IngredientKind.AUDIO_URL.equals(kind) || IngredientKind.SOCIAL.equals(kind)
                || IngredientKind.MAP.equals(kind) || IngredientKind.SLIDESHARE.equals(kind)) {
            // These four kinds share one link block; appendLink writes nothing inside the div when
            // text is empty.
            appendLink(html, ingredient);
        } else if ("related-qubes".equals(kind)) {
            appendRelated(html, ingredient);
        } else if (!TextUtils.isEmpty(ingredient.text)) {
            // text, and any kind this page does not know, as plain text with its links
            html.append("<p>").append(text(ingredient.text)).append("</p>");
        }
        // Closed for every non-heading kind, so a kind with no body still leaves an empty div with
        // at most its heading.
        html.append("</div>\n");
    }

    /** A link to outside content (an audio page, a social post, a map, slides), opened by the app. */
    private void appendLink(StringBuilder html, Ingredient ingredient) {
        if (TextUtils.isEmpty(ingredient.text)) {
            return;
        }
        int label;
        if (IngredientKind.AUDIO_URL.equals(ingredient.kind)) {
            label = R.string.screens2_kind_audio_url;
        } else if (IngredientKind.SOCIAL.equals(ingredient.kind)) {
            label = R.string.screens2_kind_social;
        } else if (IngredientKind.MAP.equals(ingredient.kind)) {
            label = R.string.screens2_kind_map;
        } else {
            label = R.string.screens2_kind_slideshare;
        }
        // The trimmed text is both the href and the visible label, so a tap hands the
        // WebViewClient the URL as shown.
        html.append("<div class=\"link\"><div class=\"kind\">").append(esc(context.getString(label)))
                .append("</div><a href=\"").append(esc(ingredient.text.trim())).append("\">")
                .append(esc(ingredient.text.trim())).append("</a></div>");
    }

    /** The cubes of the listing named by the ingredient's element_id, each opening its own page. */
    private void appendRelated(StringBuilder html, Ingredient ingredient) {
        if (cube.listings == null) {
            return;
        }
        html.append("<div class=\"related\">");
        for (ListingItems items : cube.listings) {
            // Every listing whose id equals element_id contributes, so two matching listings write
            // both sets of cubes; listing.qubes must be non-null.
            if (items.listing == null || items.listing.id != ingredient.element_id) {
                continue;
            }
            for (ListingItems.ListedQube listed : items.listing.qubes) {
                Cube related = listed.attached_qube;
                if (related == null) {
                    continue;
                }
                html.append("<a href=\"custom:///gotoqube-").append(related.id).append("\">");
                // The thumbnail is optional: with no crop URL the link is just the name, which is
                // empty when the cube has none.
                if (related.thumbnail != null && related.thumbnail.getThumbUrlCrop() != null) {
                    html.append("<img src=\"").append(esc(related.thumbnail.getThumbUrlCrop())).append("\" alt=\"\">");
                }
                html.append("<span>").append(esc(first(related.name, ""))).append("</span></a>");
            }
        }
        html.append("</div>");
    }

    /**
     * The pictures of a carousel: its local file while not uploaded, else the files of the gallery
     * named by its element_id, else its uploaded URL.
     */
    private List<String> images(Ingredient ingredient) {
        List<String> images = new ArrayList<>();
        // A local filePath ends the search at once: the unuploaded picture is the only one shown.
        if (!TextUtils.isEmpty(ingredient.filePath)) {
            images.add(fileUrl(ingredient.filePath));
            return images;
        }
        if (cube.galleries != null) {
            for (GalleryItem item : cube.galleries) {
                // Galleries match on id == element_id; within one, each asset shows its local file
                // if any, else getMaxUrl when it has a url, and assets with neither are left out.
                if (item.gallery == null || item.gallery.id != ingredient.element_id) {
                    continue;
                }
                for (Asset asset : item.gallery.file_names) {
                    if (!TextUtils.isEmpty(asset.filePath)) {
                        images.add(fileUrl(asset.filePath));
                    } else if (!TextUtils.isEmpty(asset.url)) {
                        images.add(asset.getMaxUrl());
                    }
                }
            }
        }
        if (images.isEmpty() && !TextUtils.isEmpty(ingredient.text)) {
            images.add(ingredient.text.trim());
        }
        return images;
    }

    /** A local path as a file URL; a URL stays as it is. */
    private static String fileUrl(String path) {
        if (path.contains("://")) {
            return path;
        }
        return "file://" + path;
    }

    private static String first(String a, String b) {
        // Non-empty a wins; otherwise b, with null turned into an empty string, so the result is
        // never null.
        return !TextUtils.isEmpty(a) ? a : (b == null ? "" : b);
    }

    private static String esc(String s) {
        // Null becomes an empty string; htmlEncode escapes &, <, > and both quote marks, so values
        // can sit inside attributes.
        return s == null ? "" : TextUtils.htmlEncode(s);
    }

    /** Plain text for the page: escaped, line breaks kept, and its web and intent links tappable. */
    private static String text(String s) {
        s = s.replaceAll("(?i)<br\\s*/?>", "\n"); // the text editors store line breaks as <br>
        StringBuilder out = new StringBuilder();
        Matcher matcher = LINK.matcher(s);
        int from = 0;
        // Each gap before a match is escaped as text and each match becomes an anchor whose href
        // and label are the escaped URL; from marks where the next gap starts.
        while (matcher.find()) {
            out.append(esc(s.substring(from, matcher.start())));
            String url = esc(matcher.group());
            out.append("<a href=\"").append(url).append("\">").append(url).append("</a>");
            from = matcher.end();
        }
        out.append(esc(s.substring(from)));
        return out.toString().replace("\n", "<br>");
    }

    private void appendComments(StringBuilder html) {
        // The ids comments and comment_text are the ones the script looks up, and the list starts
        // empty: only comments posted while the page is open are added to it.
        html.append("<div id=\"comments_section\"><h2>").append(esc(context.getString(R.string.screens2_comments)))
                .append("</h2><ul id=\"comments\"></ul>")
                .append("<textarea id=\"comment_text\" placeholder=\"")
                .append(esc(context.getString(R.string.screens2_comment_hint)))
                .append("\" onfocus=\"onCommentFocus()\" onblur=\"onCommentBlur()\"></textarea>")
                .append("<button id=\"comment_send\" type=\"button\" onclick=\"sendComment()\">")
                .append(esc(context.getString(R.string.screens2_comment_send))).append("</button></div>\n");
    }
}
