// Stand-in for Suntech's library message interface.
package com.suntechint.library.infrastructure.models;

public interface IStMessage {
}
