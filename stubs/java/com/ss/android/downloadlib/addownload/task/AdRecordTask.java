/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the task that hands ad records on; with no record server here it hands them to no one. */
package com.ss.android.downloadlib.addownload.task;

import android.os.AsyncTask;

import com.ss.android.downloadlib.addownload.model.AdRecord;

import java.util.List;

public class AdRecordTask extends AsyncTask<Void, Void, Void> {
    public interface Callback {
    }

    private final List<AdRecord> records;
    private final Callback callback;

    public AdRecordTask(List<AdRecord> records, Callback callback) {
        this.records = records;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}
