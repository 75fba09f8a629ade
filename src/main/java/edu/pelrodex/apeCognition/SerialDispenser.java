/*
 * Drives a dispenser over a serial port through jssc. The constructor only chooses a port by name.
 * operate opens it, writes a fixed byte sequence with short pauses and closes it again, so no
 * connection is held between calls.
 */
package edu.pelrodex.apeCognition;

import jssc.SerialPort;
import jssc.SerialPortList;

class SerialDispenser {
	SerialPort serialPort; 
	String[] portNames;
	
	public SerialDispenser(String _partialPortName) {
		try {
			portNames = SerialPortList.getPortNames();
			// Uses the first port whose name contains the given partial name, or the first port
			// found when none is given. With no such port serialPort stays null.
			for (String name : portNames) {
				if (_partialPortName == null || name.contains(_partialPortName)) {
					serialPort = new SerialPort(name);
					break;
				}
			}
			if (serialPort != null)
				System.out.println("created COM port: "+serialPort.getPortName()); 
		}
		catch (Exception e) {
			System.out.println("could not create port for dispenser...");
		}
	}
	
	public void listPorts() {
		System.out.println("Recognized COM ports");
		for (String sp : portNames) System.out.println(sp);
	}

	public void closePort() {
		try { serialPort.closePort(); }
		catch (Exception e) { System.out.println("could not close port..."); }
	}
	
	public void operate() {
		
		try {
            serialPort.openPort();
			// 9600 baud, 8 data bits, 1 stop bit and no parity.
			serialPort.setParams(9600, 8, 1, 0);
			System.out.println("vending ...");
			serialPort.writeInt(0xFE); serialPort.writeInt(1); Thread.sleep(300); serialPort.writeInt(0xFE); serialPort.writeInt(0); serialPort.writeInt(0xFE); Thread.sleep(100); serialPort.writeInt(0);
            serialPort.closePort();
		}
		catch (Exception ex) {
			// With no port chosen, serialPort is null, so the exception lands here and only the
			// message is printed.
			System.out.println("Failed to open/write COM port ...");
			try { if (serialPort.isOpened()) serialPort.closePort(); } catch (Exception e) { }
		} 
	}

}
