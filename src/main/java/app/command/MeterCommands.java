package app.command;

import events.EventMessage;

import org.json.JSONException;

public abstract class MeterCommands {

    public static EventMessage newMeterCommand(final int state) {
        final CommandEnvelope envelope = new CommandEnvelope();
        try {
            envelope.setServiceId("dph");
            envelope.setCommand("METER");
            // argStr holds the int state as a JSON number, not a string.
            envelope.data.put("argStr", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final EventMessage message = new EventMessage(envelope.getEnvelope());
        return message;
    }

    public static EventMessage newMeterTriggerCommand(final String password) {
        final CommandEnvelope envelope = new CommandEnvelope();
        try {
            envelope.setServiceId("dph");
            envelope.setCommand("METER_TRIGGER");
            // Same envelope shape as the METER command, but argStr carries the given string
            // unchanged.
            envelope.data.put("argStr", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final EventMessage message = new EventMessage(envelope.getEnvelope());
        return message;
    }
}
