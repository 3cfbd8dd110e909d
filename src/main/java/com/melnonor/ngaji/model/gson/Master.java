/*
 * An id paired with a display value, both settable and both boxed, so either may be null.
 */
package com.melnonor.ngaji.model.gson;

public class Master {
    private Long id;
    private String master_value;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMaster_value() {
        return master_value;
    }

    public void setMaster_value(String master_value) {
        this.master_value = master_value;
    }
}
