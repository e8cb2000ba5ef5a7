/*
 * Downloads the help-article tree from the server and replaces the local copy in TicketRepository
 * when the stored copy is older than the allowed interval. handle checks staleness, then
 * fetchSolutions sends the request with the last update time. An array reply clears the store and
 * is written through storeCategories, storeFolders, storeArticles and storeTags in turn, after
 * which content observers are notified. A "no_update" object reply counts as success without
 * touching the store. The update broadcast is sent in finally, even when an exception leaves
 * handle.
 */
package unnamed;

import android.content.Intent;
import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolutionsUpdateTask extends BaseTask {
    /**
     * Created in setUp, so setUp must run before handle.
     */
    private TicketRepository solutionStore;

    @Override
    public void setUp() {
        solutionStore = new TicketRepository(getContext());
    }

    @Override
    public void handle(ServiceMessage param) throws TaskException {
        try {
            requireAuth();

            SolutionsUpdateMessage solutionsReq = (SolutionsUpdateMessage) param;
            // fetchSolutions runs only when the data is stale; the update time is stamped and the
            // track message sent only when it reports success.
            if (isSolutionsStale(solutionsReq) && fetchSolutions()) {
                resetUpdateState();
                Log.d("MOBIHELP", "Updated Solutions Sucessfully");
                sendTrack("com.ralrolor.mobihelp.actions.SolutionsUpdatedAction", "Updated Sucessfully");
            }
        } finally {
            getBroadcaster().sendBroadcast(new Intent("com.ralrolor.mobihelp.actions.SolutionsUpdatedAction"));
        }
    }

    // JSONArray -> Store
    private void storeCategories(JSONArray jsonCategories) {
        if(jsonCategories != null){
            int size = jsonCategories.length();
            for (int i = 0; i < size; i++) {
                try {
                    JSONObject jsonCategory = jsonCategories.getJSONObject(i)
                            .getJSONObject("category");
                    String categoryId = jsonCategory.getString("id");
                    Category category = new Category()
                            .setId(categoryId)
                            .setName(jsonCategory.getString("name"));
                    // Category position is the 1-based index in the reply, while folders and
                    // articles take their position from their own JSON.
                    category.setPosition(Integer.toString(i+1));
                    solutionStore.insertCategory( category);

                    storeFolders(categoryId, jsonCategory.getJSONArray("public_folders"));
                } catch (JSONException e) {
                    Log.e("MOBIHELP", "Exception occured", e);
                }
            }
            // commitCategories runs once, after every category and its children have been
            // inserted.
            solutionStore.commitCategories();
        }
    }
    
    // JSONArray -> Store
    private void storeFolders(String categoryId, JSONArray jsonFolders) {
        if(jsonFolders != null){
            int size = jsonFolders.length();
            for (int i = 0; i < size; i++) {
                try {
                    JSONObject jsonFolder = jsonFolders.getJSONObject(i);
                    Folder folder = new Folder()
                            .setId(jsonFolder.getString("id"))
                            .setName(jsonFolder.getString("name"))
                            .setPosition(jsonFolder.getString("position"))
                            .setCategory(new Category().setId(categoryId));
                    solutionStore.insertFolder(folder);

                    storeArticles(jsonFolder.getJSONArray("published_articles"));
                } catch (JSONException e) {
                    Log.e("MOBIHELP", "Exception occured", e);
                }
            }
        }
    }

    private void storeArticles(JSONArray jsonArticles) {
        if(jsonArticles != null){
            // Articles of one folder are collected and inserted in one call; an article with a
            // missing field is left out, while a missing tags array keeps the article but stores
            // no tags.
            List<Article> articles = new ArrayList<Article>();
            int size = jsonArticles.length();

            for (int i = 0; i < size; i++) {
                try {
                    JSONObject jsonArticle = jsonArticles.getJSONObject(i);

                    String articleId = jsonArticle.getString("id");

                    Article article = new Article();
                    article.setId(articleId)
                            .setTitle(jsonArticle.getString("title"))
                            .setDescription(jsonArticle.getString("description"))
                            .setPosition(jsonArticle.getInt("position"))
                            .setFolderId(jsonArticle.getString("folder_id"));

                    articles.add(article);

                    storeTags(articleId, jsonArticle.getJSONArray("tags"));
                } catch (JSONException e) {
                    Log.e("MOBIHELP", "Exception occured", e);
                }
            }
            solutionStore.insertArticles(articles);
        }
    }

    private void storeTags(String articleId, JSONArray jsonTags) {
        if(jsonTags != null){
            List<Tag> tags = new ArrayList<Tag>();
            int size = jsonTags.length();

            for (int i = 0; i < size; i++) {
                try {
                    JSONObject jsonTag = jsonTags.getJSONObject(i);
                    // Tag names are lower-cased with the default locale before storing.
                    String tagName = jsonTag.getString("name").toLowerCase();
                    tags.add(new Tag(tagName, articleId, TagType.ARTICLE));
                } catch (JSONException e) {
                    Log.e("MOBIHELP", "Exception occured", e);
                }
            }
            solutionStore.insertTags(tags);
        }
    }

    private boolean isSolutionsStale(SolutionsUpdateMessage solutionsReq) {
        Time updateTime = getConfig().getSolutionsUpdatedTime();

        boolean result;
        Long cacheInterval;
        // A forced request refreshes data older than 5 minutes (300000 ms); otherwise the limit is
        // 7 days (604800000 ms). Forced and updated 4 minutes ago: 240000 > 300000 is false, so
        // nothing is fetched.
        if (solutionsReq.isForced()) {
            cacheInterval = 300000L;
        } else {
            cacheInterval = 604800000L;
        }

        // No stored update time always counts as stale.
        if (updateTime == null) {
            result = true;
        } else {
            Time now = new Time();
            now.setToNow();
            result = now.toMillis(true) - updateTime.toMillis(true) > cacheInterval;
        }
        return result;
    }

    private void resetUpdateState() {
        getConfig().setSolutionsUpdatedNow();
    }
    
    //Server -> Store -> Broadcast
    private boolean fetchSolutions() {
        boolean result = true;

        try {
            String apiEndpoint = "mobihelp/solutions/articles?format=json&pt=android&sv=1.5.4";
            ApiRequest apiRequest = new ApiRequest(apiEndpoint);
            apiRequest.addDeviceHeaders();
            apiRequest.setApiVersion("2");
            Time updatedTime = getConfig().getSolutionsUpdatedTime();
            // The first fetch sends no updated_since; later ones send the last update time
            // formatted as RFC 3339.
            if (updatedTime != null)
                apiRequest.addParam("updated_since", updatedTime.format3339(false));
            ApiResponse response = ApiClient.INSTANCE.send(apiRequest);
            response.parse();

            if (response.isSuccess()) {
                getConfig().setAccountSuspended(false);
                // An array reply is taken as the full set: the store is cleared first, so anything
                // missing from the reply is dropped locally.
                if (response.isArray()) {
                    solutionStore.clearSolutions();

                    storeCategories(response.getArray());
                    resetUpdateState();
                    getContext().getContentResolver().notifyChange(TicketRepository.CATEGORIES_URI, null);
                    getContext().getContentResolver().notifyChange(TicketRepository.SOLUTIONS_URI,null);
                    return result;
                } else if (response.isObject()) {
                    JSONObject object = response.getObject();
                    // An object reply counts as success only with no_update true; any other
                    // object, a failed response or a JSON error returns false.
                    if (object.has("no_update") && object.getBoolean("no_update")) {
                        return result;
                    }
                }
            }

        } catch (JSONException e) {
            Log.e("MOBIHELP", "Exception occured", e);
        }
        return false;
    }
}
