// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult: the result
// of a call, obtained with a blocking await (never on the main thread).
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R> {
    /** Blocks until the result is there or the time is up; the result then carries a failed status. */
    public abstract R await(long time, TimeUnit unit);
}
