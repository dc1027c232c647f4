/*
 * Keeps the inbox as a list of InboxMessage entries, loaded from inbox.json in the cache directory
 * when an instance is built. The whole list is written back to that file after each change. The
 * list is static, so every instance shares it. addMessage puts new entries first, readMessage
 * saves only when a read flag actually changes, and the lookups scan the list by message id.
 */
package nl.taltetra.app.models;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nl.taltetra.app.json.JsonParser;
import nl.taltetra.app.utils.FileUtils;

public class InboxMessages
{
    /**
     * Shared by all instances. If the file is missing or empty, a new instance keeps the list
     * already held and only creates an empty one when none exists yet.
     */
    private static List<InboxMessage> mMessages;
    private Context mContext;

    public InboxMessages(Context context)
    {
        // The application context is stored so that the saved reference is not tied to the
        // lifetime of the caller's context.
        mContext = context.getApplicationContext();
        File file = getFile(context);
        if (file.exists())
        {
            final String json = FileUtils.readStringFromFile(file);
            if (!TextUtils.isEmpty(json))
            {
                mMessages = JsonParser.parseInboxMessages(json);
            }
        }
        if (mMessages == null)
        {
            mMessages = new ArrayList<>();
        }
    }

    private File getFile(final Context context)
    {
        final File cacheDir = context.getCacheDir();
        return new File(cacheDir, "inbox.json");
    }

    public List<InboxMessage> getMessages()
    {
        return mMessages;
    }

    public void addMessage(Message message)
    {
        // newest message goes to the front of the list
        final List<InboxMessage> oldMessages = mMessages;
        // A new list is built instead of inserting into the old one, so a list obtained earlier
        // from getMessages keeps its old contents.
        mMessages = new ArrayList<>(oldMessages.size() + 1);
        InboxMessage inboxMessage = new InboxMessage();
        inboxMessage.setMessage(message);
        // Milliseconds since the epoch.
        inboxMessage.setTime(System.currentTimeMillis());
        mMessages.add(inboxMessage);
        mMessages.addAll(oldMessages);
        saveMessages();
    }

    /**
     * Stops at the first entry with the id. An unknown id or an already read message leaves the
     * file untouched.
     */
    public void readMessage(int id)
    {
        boolean needToSave = false;
        for (final InboxMessage inboxMessage : mMessages)
        {
            final Message message = inboxMessage.getMessage();
            if (message.getId() == id)
            {
                if (!message.isRead())
                {
                    message.setRead(true);
                    needToSave = true;
                }
                break;
            }
        }
        if (needToSave)
        {
            saveMessages();
        }
    }

    private void saveMessages()
    {
        final File file = getFile(mContext);
        final String messagesJson = JsonParser.createJsonFromMessages(mMessages);
        FileUtils.writeStringToFile(messagesJson, file);
    }

    /**
     * addMessage does not check ids, so the same id can end up in the list twice unless callers
     * check here first.
     */
    public boolean isMessageAdded(int id)
    {
        for (InboxMessage unlockedMessage : mMessages)
        {
            if (unlockedMessage.getMessage().getId() == id)
            {
                return true;
            }
        }
        return false;
    }

    public int getUnreadCount()
    {
        int messagesCount = 0;
        for (final InboxMessage unlockedMessage : mMessages)
        {
            if (!unlockedMessage.getMessage().isRead())
            {
                messagesCount++;
            }
        }
        return messagesCount;
    }

    /**
     * Returns the first and therefore newest entry with that id, or null when none matches.
     */
    public InboxMessage getMessageById(final int messageId)
    {
        for (final InboxMessage message : mMessages)
        {
            if (message.getMessage().getId() == messageId)
            {
                return message;
            }
        }
        return null;
    }

}
