/*
 * Runs a console menu loop for a simulated register. main shows the menu and reads a key until the
 * user enters X. Key 1 calls purchase, which currently only prints an amount prompt.
 */
package at.elteria.pos.gateway;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class StartPOS {

	public static void main(String[] args) {
		String key = mainMenu();
		// The comparison is case-sensitive, so lowercase x does not exit, and any other key
		// redisplays the menu.
		while (!key.equals("X")) {
			if (key.equals("1")) {
				purchase();
			}
			key = mainMenu();
		}
		System.out.println("Good Bye!");
	}
	
	private static void purchase() {
		System.out.print("Amount: ");
	}

	/**
	 * LoopMethod that returns a String-Key
	 */
	private static String mainMenu() {
		System.out.println("HPG - ECR Simulation");
		System.out.println();
		System.out.println("[1] Purchase");
		System.out.println("[X] Exit");
		System.out.print("Choose your option: ");
		return readConsole();
	}
	
	
	/**
	 * Reads a line from console-input
	 */
	private static String readConsole() {
		// A new reader wraps System.in on every call. On IOException the empty string is returned,
		// so the menu is shown again.
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		String result = "";
		try {
			result = reader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
