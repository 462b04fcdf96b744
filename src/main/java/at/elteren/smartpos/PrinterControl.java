/*
 * Sends printer requests over the given Postman and turns each single reply into a
 * PrinterReturnCode. Each method first connects if needed, sends one Command and reads one reply
 * with readCommand. It accepts the reply only when its message type matches the request, and the
 * first byte of its first parameter selects the code. Any other reply, a null read or an exception
 * yields FAILED.
 */
package at.elteren.smartpos;

import at.elteren.ControlParser.Command;
import at.elteren.smartpos.data.PrinterPrintType;
import at.elteren.smartpos.data.PrinterReturnCode;

public class PrinterControl {
    private final Postman postman;

    PrinterControl(Postman postman){
        this.postman = postman;
    }


    /**
     * Unlike the other requests, close disconnects the Postman right after reading the reply and
     * before checking it, so a later call connects again.
     */
    public PrinterReturnCode close(){

        if (!postman.isConnected())
            postman.connect();

        // printer close request, answered with message type 274
        Command command = new Command((short) 18);
        postman.sendData(command.toByteArray());
        try {
            Command response = postman.readCommand();
            postman.disconnect();
            if (response != null && response.messageType == 274) {
                if (response.getParam(0) != null)
                    return PrinterReturnCode.getEnum(response.getParam(0)[0]);
            }
        }catch (Exception e){
        }
        return PrinterReturnCode.FAILED;
    }

    public PrinterReturnCode feedLine(int gapSize){

        if (!postman.isConnected())
            postman.connect();

        // printer feed line request, answered with message type 277
        Command command = new Command((short) 21);
        // gapSize is sent as a single byte, so only its low 8 bits count: 300 goes out as 44.
        command.addParam(new byte[]{(byte)gapSize});

        try {
            postman.sendData(command.toByteArray());
            Command response = postman.readCommand();
            if (response != null && response.messageType == 277) {
                if (response.getParam(0) != null)
                    return PrinterReturnCode.getEnum(response.getParam(0)[0]);
            }
        }catch (Exception e){
        }
        return PrinterReturnCode.FAILED;
    }

    public PrinterReturnCode print(String data, PrinterPrintType printType){

        if (!postman.isConnected())
            postman.connect();

        // printer print request, answered with message type 276
        Command command = new Command((short) 20);
        // The print type byte goes first and the text second, turned into bytes with the platform
        // default charset.
        command.addParam(new byte[]{printType.value});
        command.addParam(data.getBytes());

        try {
            postman.sendData(command.toByteArray());
            Command response = postman.readCommand();
            if (response != null && response.messageType == 276) {
                if (response.getParam(0) != null)
                    return PrinterReturnCode.getEnum(response.getParam(0)[0]);
            }
        }catch (Exception e){
        }
        return PrinterReturnCode.FAILED;
    }

    public PrinterReturnCode getStatus(){

        if (!postman.isConnected())
            postman.connect();

        // printer status request, answered with message type 275
        Command command = new Command((short) 19);

        try {
            postman.sendData(command.toByteArray());
            Command response = postman.readCommand();
            if (response != null && response.messageType == 275) {
                if (response.getParam(0) != null)
                    return PrinterReturnCode.getEnum(response.getParam(0)[0]);
            }
        }catch (Exception e){
        }
        return PrinterReturnCode.FAILED;
    }

}
