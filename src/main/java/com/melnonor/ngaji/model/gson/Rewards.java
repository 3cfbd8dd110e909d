/*
 * One reward that costs reward_point points, with reward_desc and reward_carapakai, shown in
 * RewardsDetailActivity. It travels whole as a Serializable intent extra and fragment argument.
 */
package com.melnonor.ngaji.model.gson;

import java.io.Serializable;

public class Rewards implements Serializable {
    private Long id;
    private String reward_name;
    private String reward_photourl;
    private Integer reward_point;
    private String reward_desc;
    private String reward_carapakai;
    /**
     * Primitive, so it starts false; only setDisabled changes it.
     */
    private boolean disabled;

    public Long getId() {
        return id;
    }

    public String getReward_name() {
        return reward_name;
    }

    public String getReward_photourl() {
        return reward_photourl;
    }

    public Integer getReward_point() {
        return reward_point;
    }

    public String getReward_desc() {
        return reward_desc;
    }

    public String getReward_carapakai() {
        return reward_carapakai;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
