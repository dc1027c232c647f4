/*
 * Keeps PostVoorSintItem entries in a static list shared by all instances, loaded from
 * post_voor_sint.json in the cache directory on construction. The whole list is saved after each
 * addition. Items can be added at the front or at the end, and both ways skip an item whose
 * message id is already present. Lookups compare ids with equals and scan from the front.
 */
package nl.taltetra.app.models;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nl.taltetra.app.json.JsonParser;
import nl.taltetra.app.utils.FileUtils;

public class PostVoorSintItems {

    /**
     * Static, so a new instance only replaces it when the file yields a list. Otherwise the
     * earlier list stays in place.
     */
    private static ArrayList<PostVoorSintItem> mPostVoorSintItems;
    private Context mContext;

    public PostVoorSintItems(Context context) {

        mContext = context.getApplicationContext();
        File file = getFile(context);
        if (file.exists()) {
            final String json = FileUtils.readStringFromFile(file);
            if (!TextUtils.isEmpty(json)) {
                mPostVoorSintItems = JsonParser.parsePostVoorSintItems(json);
            }
        }
        if (mPostVoorSintItems == null) {
            mPostVoorSintItems = new ArrayList<>();
        }

    }

    private File getFile(final Context context) {
        final File cacheDir = context.getCacheDir();
        return new File(cacheDir, "post_voor_sint.json");
    }

    public ArrayList<PostVoorSintItem> getMessages() {
        return mPostVoorSintItems;
    }

    public void addPostVoorSintItem(PostVoorSintItem postItem) {
        // The duplicate check comes first, so a repeated id leaves both the list and the file
        // unchanged.
        if (!isPostAdded(postItem.getMessageID())) {
            // new item goes to the front of the list
            final List<PostVoorSintItem> oldPostVoorSintItems = mPostVoorSintItems;
            // Builds a new list, so a list obtained earlier from getMessages keeps its old
            // contents.
            mPostVoorSintItems = new ArrayList<>(oldPostVoorSintItems.size() + 1);
            mPostVoorSintItems.add(postItem);
            mPostVoorSintItems.addAll(oldPostVoorSintItems);
            savePostItems();
        }
    }

    public void addPostVoorSintItemAtEnd(PostVoorSintItem postItem) {
        if (!isPostAdded(postItem.getMessageID())) {
            // Appends in place, so unlike the front insert this change also shows in a list
            // returned earlier by getMessages.
            mPostVoorSintItems.add(postItem);
            savePostItems();
        }
    }

    private void savePostItems() {
        final File file = getFile(mContext);
        final String messagesJson = JsonParser.createJsonFromPostVoorSintItems(mPostVoorSintItems);
        FileUtils.writeStringToFile(messagesJson, file);
    }

    public boolean isPostAdded(String id) {
        for (PostVoorSintItem unlockedMessage : mPostVoorSintItems) {
            // The stored id's equals is used, so a null id passed in never matches and the method
            // returns false.
            if (unlockedMessage.getMessageID().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first item whose id matches, or null when no item has that id.
     */
    public PostVoorSintItem getPostById(final String messageId) {
        for (final PostVoorSintItem message : mPostVoorSintItems) {
            if (message.getMessageID().equals(messageId)) {
                return message;
            }
        }
        return null;
    }

}
