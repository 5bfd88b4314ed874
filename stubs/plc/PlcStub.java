/*
 * Stand-in for a street's PLC, a device on TCP, for running and testing the service without one. It listens on
 * 127.0.0.1 for the service's connection, prints each 43-byte frame it receives (the service's heartbeat among
 * them) and sends the frames that MyProtocolDecoder reads when told on standard input, one command a line:
 *   B1 taskId inOut1 leftRight1 column1 row1 inOut2 leftRight2 column2 row2    order start with both locations
 *   C1 .. C7 taskId                                                              an action of that task
 *   B2 taskId                                                                    order end
 *   D0 bit [taskId]                                                              alarm with flag bit 1..64 set
 *   D100                                                                         alarm end
 * Actions, order end and alarm carry the locations the task was started with.
 * Run: java stubs/plc/PlcStub.java port plcId    (plcId of six characters, as the street's)
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PlcStub {

    private static final int FRAME = 43;

    private static volatile Socket socket;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String plcId = args[1];
        ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        System.out.println("PLC " + plcId + " listening on 127.0.0.1:" + port);
        Thread acceptor = new Thread(() -> accept(server));
        acceptor.setDaemon(true);
        acceptor.start();

        Map<Integer, short[]> tasks = new HashMap<>();
        int lastTask = 0;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            try {
                String code = words[0].toUpperCase();
                int taskId = words.length > 1 && !code.equals("D0") ? Integer.parseInt(words[1]) : lastTask;
                if (code.equals("D0") && words.length > 2) {
                    taskId = Integer.parseInt(words[2]);
                }
                if (code.equals("B1")) {
                    short[] locations = new short[8];
                    for (int i = 0; i < 8; i++) {
                        locations[i] = Short.parseShort(words[i + 2]);
                    }
                    tasks.put(taskId, locations);
                }
                lastTask = taskId;
                short[] locations = tasks.getOrDefault(taskId, new short[8]);
                byte[] flags = new byte[8];
                String type;
                int number;
                if (code.equals("B1") || code.equals("B2")) {
                    type = "0B";
                    number = code.charAt(1) - '0';
                } else if (code.matches("C[1-7]")) {
                    type = "0C";
                    number = code.charAt(1) - '0';
                } else if (code.equals("D0")) {
                    type = "0D";
                    number = 0;
                    int bit = Integer.parseInt(words[1]);
                    if (bit > 0) {
                        // bit 1 is the lowest bit of the first flag byte, bit 64 the highest of the last
                        flags[(bit - 1) / 8] = (byte) (1 << ((bit - 1) % 8));
                    }
                } else if (code.equals("D100")) {
                    type = "0D";
                    number = 100;
                } else {
                    System.out.println("unknown command: " + line);
                    continue;
                }
                send(frame(plcId, type, taskId, locations, code.charAt(0), number, flags), code + " task " + taskId);
            } catch (RuntimeException e) {
                System.out.println("bad command: " + line + " (" + e + ")");
            }
        }
        server.close();
    }

    static byte[] frame(String plcId, String type, int taskId, short[] locations, char letter, int number, byte[] flags) {
        ByteBuffer frame = ByteBuffer.allocate(FRAME);
        frame.put((byte) 'L').put((byte) 'P').put((byte) 4).put((byte) 3);
        frame.put(plcId.getBytes(StandardCharsets.US_ASCII), 0, 6);
        frame.put(type.getBytes(StandardCharsets.US_ASCII));
        frame.putInt(taskId);
        for (short location : locations) {
            frame.putShort(location);
        }
        frame.put((byte) ':').put((byte) letter).put((byte) number).put(flags);
        return frame.array();
    }

    static void send(byte[] frame, String what) {
        Socket current = socket;
        if (current == null) {
            System.out.println("not connected, " + what + " not sent");
            return;
        }
        try {
            OutputStream out = current.getOutputStream();
            out.write(frame);
            out.flush();
            System.out.println("sent " + what);
        } catch (IOException e) {
            System.out.println("send failed: " + e.getMessage());
        }
    }

    static void accept(ServerSocket server) {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                socket = client;
                System.out.println("connected " + client.getRemoteSocketAddress());
                InputStream in = client.getInputStream();
                byte[] frame = new byte[FRAME];
                while (in.readNBytes(frame, 0, FRAME) == FRAME) {
                    String type = new String(frame, 10, 2, StandardCharsets.US_ASCII);
                    String plcId = new String(frame, 4, 6, StandardCharsets.US_ASCII);
                    StringBuilder hex = new StringBuilder();
                    for (byte b : frame) {
                        hex.append(String.format("%02x", b));
                    }
                    System.out.println("received " + (type.equals("0A") ? "heartbeat" : "frame") + " " + plcId + " " + hex);
                }
                socket = null;
                System.out.println("disconnected");
            } catch (IOException e) {
                socket = null;
                if (!server.isClosed()) {
                    System.out.println("connection error: " + e.getMessage());
                }
            }
        }
    }
}
