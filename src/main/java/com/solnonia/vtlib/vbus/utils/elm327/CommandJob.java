/*
 * Holds one OBD command as a job and hands it back through getCommand. The nested enum lists the
 * states a job can be in, from NEW through finished and the error outcomes.
 */
package com.solnonia.vtlib.vbus.utils.elm327;

import com.github.pires.obd.commands.ObdCommand;

public class CommandJob {

    private ObdCommand _command;

    public CommandJob(ObdCommand command) {
        _command = command;
        CommandJobState commandJobState = CommandJobState.NEW;
    }

    public ObdCommand getCommand() {
        return _command;
    }

    public void setId(Long id){

    }

    public void setState (CommandJobState state){}

    public enum CommandJobState {
        NEW,
        RUNNING,
        FINISHED,
        EXECUTION_ERROR,
        QUEUE_ERROR,
        NOT_SUPPORTED
    }
}
