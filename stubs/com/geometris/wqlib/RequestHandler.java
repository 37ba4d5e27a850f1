// Stand-in for the Geometris library's handler of requests that the Whereqube sends.
package com.geometris.wqlib;

import android.content.Context;

public interface RequestHandler {
    void onRecv(Context context, BaseRequest request);
}
