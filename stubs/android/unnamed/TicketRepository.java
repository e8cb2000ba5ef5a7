/* Stand-in for the help-desk SDK's missing part (written from its callers): the FAQ store: categories, folders,
 * articles and tags. CATEGORIES_URI lists folders with their category; SOLUTIONS_URI the articles. */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ralrolor.mobihelp.provider.MobihelpProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TicketRepository {
    public static final Uri CATEGORIES_URI = Uri.parse("content://" + MobihelpProvider.AUTHORITY + "/folder_list");
    public static final Uri SOLUTIONS_URI = Uri.parse("content://" + MobihelpProvider.AUTHORITY + "/articles");

    private final SQLiteDatabase db;
    private final List<Category> pendingCategories = new ArrayList<Category>();

    public TicketRepository(Context context) {
        db = MobihelpDatabase.get(context);
    }

    public void insertCategory(Category category) {
        pendingCategories.add(category);
    }

    public void commitCategories() {
        db.beginTransaction();
        try {
            for (Category c : pendingCategories) {
                ContentValues v = new ContentValues();
                v.put("id", c.id);
                v.put("name", c.name);
                v.put("position", c.position);
                db.insert("categories", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        pendingCategories.clear();
    }

    public void insertFolder(Folder folder) {
        ContentValues v = new ContentValues();
        v.put("id", folder.id);
        v.put("name", folder.name);
        v.put("position", folder.position);
        v.put("category_id", folder.category.id);
        db.insert("folders", null, v);
    }

    public void insertArticles(List<Article> articles) {
        db.beginTransaction();
        try {
            for (Article a : articles) {
                ContentValues v = new ContentValues();
                v.put("id", a.id);
                v.put("title", a.title);
                v.put("description", a.description);
                v.put("position", a.position);
                v.put("folder_id", a.folderId);
                db.insert("articles", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insertTags(List<Tag> tags) {
        for (Tag t : tags) {
            ContentValues v = new ContentValues();
            v.put("name", t.name);
            v.put("article_id", t.articleId);
            v.put("type", t.type.name());
            db.insert("tags", null, v);
        }
    }

    public void clearSolutions() {
        for (String table : new String[] { "categories", "folders", "articles", "tags" }) {
            db.delete(table, null, null);
        }
    }

    /** The ids of the stored articles, for in-app links in conversations. */
    public Set<Long> getArticleIds() {
        Set<Long> ids = new HashSet<Long>();
        Cursor c = db.query("articles", new String[] { "id" }, null, null, null, null, null);
        while (c.moveToNext()) {
            ids.add(c.getLong(0));
        }
        c.close();
        return ids;
    }

    public static Folder toFolder(Cursor c) {
        return new Folder().setId(c.getString(c.getColumnIndex("id"))).setName(c.getString(c.getColumnIndex("name")))
                .setPosition(c.getString(c.getColumnIndex("position")))
                .setCategory(new Category().setId(c.getString(c.getColumnIndex("category_id")))
                        .setName(c.getString(c.getColumnIndex("category_name"))));
    }

    public static Article toArticle(Cursor c) {
        return new Article().setId(c.getString(c.getColumnIndex("id"))).setTitle(c.getString(c.getColumnIndex("title")))
                .setDescription(c.getString(c.getColumnIndex("description")))
                .setPosition(c.getInt(c.getColumnIndex("position")))
                .setFolderId(c.getString(c.getColumnIndex("folder_id")));
    }
}
