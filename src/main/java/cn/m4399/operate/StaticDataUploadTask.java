/*
 * Runnable that performs the upload for StaticDataReporter.execute and publishes the outcome in
 * the reporter's static uploadResult.
 */
package cn.m4399.operate;

/**
 * Upload task
 */
final class StaticDataUploadTask
        implements Runnable {
    final StaticDataReporter owner;
    final UploadRequest request;

    StaticDataUploadTask(StaticDataReporter owner,
                                UploadRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void run() {
        try {
            StaticDataReporter.uploadResult =
                    this.owner.uploadService.upload();
        } catch (Throwable e) {
            // Every failure still publishes a non-null result with success false and the stack
            // trace, so execute stops polling.
            UploadResult failed = new UploadResult();
            failed.success = false;
            failed.message = "static data rpc upload error, "
                    + MapUtil.getStackTraceString(e);
            StaticDataReporter.uploadResult = failed;
            MapUtil.getStackTraceString(e);
        }
    }
}
