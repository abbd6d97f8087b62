package com.sydato.android;

/**
 * Entity of table MY_SCHEDULE_ITEM (greenDAO style): one session in "my schedule". The id is the
 * session's event id. Status: null = none stored, -1 pending, -2 unregistered, 1/2 as the server says.
 */
public class MyScheduleItem {

    private Long id;
    private Long guideId;
    private Integer status;

    public MyScheduleItem() {
    }

    public MyScheduleItem(Long id, Long guideId, Integer status) {
        this.id = id;
        this.guideId = guideId;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getGuideId() {
        return guideId;
    }

    public void setGuideId(Long guideId) {
        this.guideId = guideId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
