// Stand-in for TrueTimeRx (com.instacart.library.truetime): its initialization takes this machine's clock as the true time and contacts no NTP host.
package com.instacart.library.truetime;

import java.util.Date;

import io.reactivex.Single;

public class TrueTimeRx {
    public static TrueTimeRx build() {
        return new TrueTimeRx();
    }

    /**
     * ntpPoolAddress is ignored in this stub, while TrueTimeRx resolves that pool and queries its
     * NTP servers.
     */
    public Single<Date> initializeRx(String ntpPoolAddress) {
        return Single.fromCallable(() -> {
            TrueTime.markInitialized();
            return TrueTime.now();
        });
    }
}
