/*
 * Answers any gateway input with the same successful printer Output DeviceResponse XML. The input
 * is only logged.
 */
package at.evronix.pos.ecr.opi;

import at.evronix.pos.gateway.GatewayProtocolBase;
import at.evronix.pos.logger.ILogger;
import at.evronix.pos.logger.LogManager;

public class DeviceRequestSimulator extends GatewayProtocolBase
{

    ILogger log = LogManager.getLogger();

    @Override
    public String processInput(String data) {
        log.debug(data);

        String result = "<DeviceResponse ApplicationSender=\"\" WorkstationID=\"OPI_AT\" POPID=\"\" TerminalID=\"\" RequestID=\"60145548\" " +
                "RequestType=\"%s\" OverallResult=\"Success\">" +
                "<%s OutDeviceTarget=\"Printer\" OutResult=\"Success\"></%s>" +
                "</DeviceResponse>";

        // All three placeholders are filled with "Output", which gives the RequestType value and
        // the matching open and close element names.
        result = String.format(result, "Output", "Output","Output");

        // The trailing newline ends the reply.
        return  result + "\n";
    }
}
