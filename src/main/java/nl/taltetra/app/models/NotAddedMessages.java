/*
 * Keeps a list of message ids saved for later adding, loaded from notaddedmess.json in the cache
 * directory on construction. The whole list is rewritten to that file whenever add stores a new
 * id. The list belongs to each instance.
 */
package nl.taltetra.app.models;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import nl.taltetra.app.json.JsonParser;
import nl.taltetra.app.utils.FileUtils;

public class NotAddedMessages {

    private ArrayList<Integer> arrayMessageId;
    private Context mContext;

    public NotAddedMessages(Context context) {

        mContext = context;
        File file = getFile(context);
        if (file.exists())
        {
            final String json = FileUtils.readStringFromFile(file);
            if (!TextUtils.isEmpty(json))
            {
                // The parser's result is cast to ArrayList, so it must return that type or this
                // line throws a ClassCastException.
                arrayMessageId = (ArrayList<Integer>) JsonParser.parseNAMessagesId(json);
            }
        }
        if (arrayMessageId == null)
        {
            arrayMessageId = new ArrayList<>();
        }

    }

    public ArrayList<Integer> getArrayMessageId() {
        return arrayMessageId;
    }

    private File getFile(final Context context)
    {
        final File cacheDir = context.getCacheDir();
        return new File(cacheDir, "notaddedmess.json");
    }

    private void saveArrayMessagesId()
    {
        final File file = getFile(mContext);
        final String messagesJson = JsonParser.createJsonFromNAMessagesId(arrayMessageId);
        FileUtils.writeStringToFile(messagesJson, file);
    }

    /**
     * Only deletes the file. The ids stay in memory, and the next add writes all of them back.
     */
    public void removeFile(){
        File file = getFile(mContext);
        file.delete();
    }

    public void add(int messageId){

        // The int is boxed to an Integer, so contains compares by value. An id already present is
        // neither logged nor saved again.
        if (!arrayMessageId.contains(messageId)){

            Log.d(NotAddedMessages.class.getSimpleName(), "message ID: " + messageId + " saved for future adding");
            arrayMessageId.add(messageId);
            saveArrayMessagesId();

        }

    }

}
