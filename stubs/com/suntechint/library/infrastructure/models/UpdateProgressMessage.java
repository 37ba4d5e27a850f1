// Stand-in for Suntech's library firmware update progress message.
package com.suntechint.library.infrastructure.models;

public class UpdateProgressMessage implements IStMessage {
}
