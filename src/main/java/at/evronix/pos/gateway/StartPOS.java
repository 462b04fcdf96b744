/*
 * Runs a console menu that simulates an ECR. Option 1 reads an amount, performs a purchase through
 * ECRBase.getTecsClient() and prints the SALES receipt of the response, and the menu repeats until
 * the user enters X.
 */
package at.evronix.pos.gateway;

import at.evronix.pos.ecr.ECRBase;
import at.evronix.pos.ecr.ReceiptHeader;
import at.evronix.pos.ecr.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class StartPOS {

public static void main(String[] args) {
		
		String choice = mainMenu();
		
		// Only an exact, upper-case "X" exits; any input other than "1" just shows the menu again.
		while(!choice.equals("X")){
			
			if (choice.equals("1"))
				purchase();
			choice = mainMenu();
		}
		System.out.println("Good Bye!");
		
	}
	
	private static void purchase() {
		System.out.print("Amount: ");
		String ts = readConsole();
		try {
			// A non-numeric amount throws NumberFormatException, which is printed below before
			// control returns to the menu.
			double d = Double.parseDouble(ts);
			
			Response r = ECRBase.getTecsClient().purchase(d, 1.0);
			
			System.out.println(r.GenerateReceipt(ReceiptHeader.SALES));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private static String mainMenu() {
		
		System.out.println("HPG - ECR Simulation");
		System.out.println();
		System.out.println("[1] Purchase");
		System.out.println("[X] Exit");
		System.out.print("Choose your option: ");
		
		
		
		return readConsole();
	}
	
	private static String readConsole(){
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		try {
			// Returns null once standard input has ended, and an empty string after an
			// IOException.
			return br.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
}
