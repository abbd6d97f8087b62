package com.sydato.android;

/**
 * Entity of table TODO_ITEM (greenDAO style): one to-do entry, optionally linking to guide content.
 */
public class TodoItem {

    private Long id;
    private Long todoListId;
    private String title;
    private String attachmentName;
    private String attachmentUrl;
    private Boolean hidden;

    public TodoItem() {
    }

    public TodoItem(Long id, Long todoListId, String title, String attachmentName, String attachmentUrl,
                    Boolean hidden) {
        this.id = id;
        this.todoListId = todoListId;
        this.title = title;
        this.attachmentName = attachmentName;
        this.attachmentUrl = attachmentUrl;
        this.hidden = hidden;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTodoListId() {
        return todoListId;
    }

    public void setTodoListId(Long todoListId) {
        this.todoListId = todoListId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }
}
