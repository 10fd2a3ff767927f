package app.command;

/**
 * A command envelope to fill step by step ({"info":{"svcid"},"data":{"cmd",...}}).
 */
public class CommandBuilder extends CommandEnvelope {
}
