package com.common.module.model;

import java.util.List;

/**
 * The ad server's answer (JSON, read with Gson and cached as JSON again). changeStatus is only
 * tested for presence: any value, even false, marks the status as changed.
 */
public class AdDataResponse {
    private boolean isError;
    private List<AdData> data;
    private Object changeStatus;

    public boolean getIsError() {
        return isError;
    }

    public List<AdData> getData() {
        return data;
    }

    public Object getChangeStatus() {
        return changeStatus;
    }
}
