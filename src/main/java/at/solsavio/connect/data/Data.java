/*
 * Dispatches each text line received over the socket: the line is split on "§" and offered first
 * to DataCore, then to DataDBs, and whichever isData returns true handles it. A line that neither
 * accepts goes to the test screen when it has no "§"; otherwise it is only logged as a warning.
 */
package at.solsavio.connect.data;

import android.app.Application;
import android.util.Log;

import at.solsavio.connect.TCP2App;
import at.solsavio.enums.enumACTION_SCREEN;
import at.solsavio.livedatas.HiltActivity;
import at.solsavio.livedatas.ScreenAction;

public class Data implements IData {
  public static final String TAG = "Data";

  private final TCP2App tcp2App;
  private final Application appContext;
  private final HiltActivity hiltActivity;

  //Klassen
  public DataDBs dataDBs;
  public DataCore dataCore;

  public Data(final TCP2App tcp2App, final Application appContext, HiltActivity hiltActivity) {
    this.tcp2App = tcp2App;
    this.appContext = appContext;
    this.hiltActivity = hiltActivity;

    dataDBs = new DataDBs(tcp2App, appContext, hiltActivity);
    dataCore = new DataCore(tcp2App, appContext, hiltActivity);
  }

  public void TCPDataReceived(final String lastDataSocket) {
    // Limit -1 keeps trailing empty fields, so "A§B§" gives three elements, not two.
    final String[] cmdLineSplit = lastDataSocket.split("§",-1);

    if (!isData(cmdLineSplit, lastDataSocket)) {
      if (cmdLineSplit.length == 1) {
        //  Anzeige "Test"
        ScreenAction.getInstance().setScreen(enumACTION_SCREEN.TEST, lastDataSocket);
      } else {
        Log.w(TAG, "TCPDataReceived: " + lastDataSocket);
        Log.w(TAG, "isData - false - Wo geht es weiter !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
      }
    }
  }

  @Override
  public boolean isData(String[] cmdLineSplit, String lastDataSocket) {
    boolean isData = dataCore.isData(cmdLineSplit, lastDataSocket);

    // DataCore is asked first; DataDBs sees the line only if DataCore declined it.
    if (!isData) {
      isData = dataDBs.isData(cmdLineSplit, lastDataSocket);
    }

    return isData;
  }
}
