package com.solnonia.vtlib.vbus.utils.elm327.j1939command;

import android.os.SystemClock;

import com.github.pires.obd.commands.protocol.ObdProtocolCommand;

import java.io.IOException;
import java.io.InputStream;

public class DeviceProbe1939Command extends ObdProtocolCommand {

    public DeviceProbe1939Command(String command) {
        super(command);
    }

    @Override
    public void readRawData(InputStream in) throws IOException {

        StringBuilder res = new StringBuilder();
        // Polls at most five times, one second apart.
        int limit = 5;

        // Waits up to five seconds for the first chunk of data
        while (limit > 0) {
            // Reads what is already buffered and keeps collecting chunks of a reply that arrives
            // in pieces.
            int bytesRcvd = in.available();
            if(bytesRcvd > 0){
                byte[] bytes = new byte[bytesRcvd];
                int count = in.read(bytes);
                if(count > 0)
                    res.append(new String(bytes), 0, count);
                // Stops once the adapter prompt has arrived, marking the end of the reply.
                if(res.indexOf(">") >= 0)
                    break;
            }else{
                android.os.SystemClock.sleep(1000);
                limit--;
            }
        }

        // Removes the "SEARCHING" status text, then all whitespace, so only the payload characters
        // remain. If nothing arrived within the wait, rawData is an empty string.
        rawData = res.toString().replaceAll("SEARCHING", "");
        rawData = rawData.replaceAll("\\s", "");
    }

    @Override
    public String getFormattedResult() {
        return getResult();
    }

    @Override
    public String getName() {
        return "Probing Device...";
    }
}
