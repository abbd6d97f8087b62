package com.sydato.android.util;

import android.content.Context;
import android.util.Log;

import com.sydato.android.DaoSession;
import com.sydato.android.TodoItem;
import com.sydato.android.TodoItemDao;
import com.sydato.android.TodoList;
import com.sydato.android.core.messaging.BroadcastMessageManager;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.ApiUtils;
import com.sydato.android.network.Task;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.TodoListGetter;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * To-do helpers: a to-do list for every saved guide, links to a guide's places, and pushing the
 * device's lists to the server.
 */
public class TodoUtil {

    private static final String TAG = "TodoUtil";

    /**
     * Gives every saved guide its to-do list. With sync (after a guide was saved) the lists are
     * pushed to the server and "CONTENT" listeners are told that guide content changed.
     */
    public static void createTodoListIfNull(Context context, boolean sync) {
        GuideSet guides = GuideSet.get();
        // With no guide set there is nothing to do, and no database session is opened.
        if (guides == null) {
            return;
        }
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
        for (Guide guide : guides) {
            // GuideDownloading entries have no summary yet, and -1 marks an id that did not parse;
            // both are skipped.
            if (!(guide instanceof GuideDownloading) && guide.getGuideId() != -1) {
                new TodoListGetter(context, daoSession, guide.getGuideId()).get();
            }
        }
        if (sync) {
            syncUp(context);
            new BroadcastMessageManager(context).send("CONTENT");
        }
    }

    public static String getPoiUrl(Long guideId, long poiId) {
        return getPoiUrl(String.valueOf(guideId), String.valueOf(poiId));
    }

    public static String getPoiUrl(String guideId, String poiId) {
        return "gb://guide/" + guideId + "/poi/" + poiId;
    }

    /**
     * Posts each to-do list with all its items (hidden ones too) in the background.
     */
    public static void syncUp(Context context) {
        // The task keeps only the application context, so it holds no reference to the caller's
        // context while it runs.
        final Context appContext = context.getApplicationContext();
        new Task<Integer>() {
            @Override
            protected Integer execute() {
                TodoApi api = ApiUtil.newApi(appContext, TodoApi.class);
                String deviceId = ApiUtils.getUUID(appContext);
                // The task opens its own session on its thread instead of using one from the
                // caller.
                DaoSession daoSession = new GuidebookDatabase(appContext).newAppSession();
                int sent = 0;
                for (TodoList list : daoSession.getTodoListDao().loadAll()) {
                    List<TodoItem> items = daoSession.getTodoItemDao().queryBuilder()
                            .where(TodoItemDao.Properties.TodoListId.eq(list.getId()))
                            .orderAsc(TodoItemDao.Properties.Id)
                            .list();
                    // A failed post is only logged and the loop moves on to the next list, so sent
                    // counts only accepted lists: with three lists and one failing, execute
                    // returns 2.
                    try {
                        api.postTodos(new TodoRequest(deviceId, list.getGuideId(), items));
                        sent++;
                    } catch (RetrofitError e) {
                        Log.w(TAG, "to-do sync of guide " + list.getGuideId() + " failed: " + e.getMessage());
                    }
                }
                return sent;
            }
        }.queue();
    }

    public interface TodoApi {
        @POST("/api/v1/todos")
        TodoResponse postTodos(@Body TodoRequest request);
    }

    /**
     * The request body carries the device UUID, the list's guide id and each item converted to
     * Item, in the order given.
     */
    public static class TodoRequest {
        final String deviceId;
        final Integer guideId;
        final List<Item> items = new ArrayList<>();

        TodoRequest(String deviceId, Integer guideId, List<TodoItem> todoItems) {
            this.deviceId = deviceId;
            this.guideId = guideId;
            for (TodoItem item : todoItems) {
                items.add(new Item(item));
            }
        }
    }

    public static class TodoResponse {
        List<Item> data;
    }

    /**
     * The wire form of one to-do item; a null hidden flag is sent as false.
     */
    static class Item {
        Long id;
        String title;
        String attachmentName;
        String attachmentUrl;
        boolean hidden;

        Item(TodoItem item) {
            id = item.getId();
            title = item.getTitle();
            attachmentName = item.getAttachmentName();
            attachmentUrl = item.getAttachmentUrl();
            hidden = Boolean.TRUE.equals(item.getHidden());
        }
    }
}
