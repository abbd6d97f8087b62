package com.sydato.android;

/**
 * Entity of table TODO_LIST (greenDAO style): a guide's to-do list.
 */
public class TodoList {

    private Long id;
    private Integer guideId;
    private String name;

    public TodoList() {
    }

    public TodoList(Long id, Integer guideId, String name) {
        this.id = id;
        this.guideId = guideId;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
