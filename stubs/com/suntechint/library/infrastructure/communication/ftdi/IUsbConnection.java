// Stand-in for Suntech's library USB (FTDI) connection interface and its listener.
package com.suntechint.library.infrastructure.communication.ftdi;

import com.suntechint.library.infrastructure.models.IStMessage;
import com.suntechint.library.infrastructure.models.UpdateProgressMessage;

public interface IUsbConnection {
    void getConnection(MessageListener listener, boolean reconnect);

    void closeConnection(boolean notify);

    interface MessageListener {
        void onConnectionSuccess();

        void onConnectionFailure();

        void onConnectionClosed(boolean closed);

        void onStatusMessageReceived(IStMessage message);

        void onBootloaderMessageReceived(String response);

        void onReportMessageErrorReceived();

        void onException(Exception e);

        void onResendMaximumAttemptExceeded();

        void onFirmwareUpgradeStatusChange(int state);

        void onFirmwareUpdateProgress(UpdateProgressMessage message);
    }
}
