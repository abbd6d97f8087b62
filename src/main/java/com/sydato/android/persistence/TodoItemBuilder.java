/*
 * Collects a to-do item's fields through chained setters, then build inserts one row into the
 * given session and broadcasts the "ITEM" message. The list must already be stored, because the
 * item keeps only the list's id.
 */
package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.DaoSession;
import com.sydato.android.TodoItem;
import com.sydato.android.TodoList;
import com.sydato.android.core.messaging.BroadcastMessageManager;

/**
 * Creates a to-do item in a list and stores it; listeners of "ITEM" are told.
 */
public class TodoItemBuilder {

    private TodoList todoList;
    private String title;
    private String attachmentName;
    private String attachmentUrl;

    public TodoItemBuilder setTodoList(TodoList todoList) {
        this.todoList = todoList;
        return this;
    }

    public TodoItemBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public TodoItemBuilder setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
        return this;
    }

    public TodoItemBuilder setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
        return this;
    }

    public TodoItem build(Context context, DaoSession daoSession) {
        // A list that was never inserted has a null id, and the new item would then refer to no
        // list.
        if (todoList == null || todoList.getId() == null) {
            throw new IllegalStateException("a stored to-do list is required");
        }
        // The null first argument lets greenDAO assign the id on insert; a null title is stored as
        // an empty string.
        TodoItem item = new TodoItem(null, todoList.getId(), title != null ? title : "", attachmentName,
                attachmentUrl, false);
        daoSession.getTodoItemDao().insert(item);
        new BroadcastMessageManager(context).send(TodoItemWrapper.MESSAGE_ITEM);
        return item;
    }
}
