/*
 * Stand-in for the Wi-Fi side of the display badge, a piece of hardware that can't be had here
 * (shared/inventory/device.md). It serves on 127.0.0.1, on free ports the caller reads back:
 *
 * - the command port (KeyConstant.DEVICE_PORT), speaking the 2-byte words of
 *   SocketConnectionManager: the start-transfer request 006A is answered with 006A, "SD:<free>KB"
 *   and CR LF while the badge has room and is not filming, else with 006B; 0079 switches camera
 *   mode on and is answered 007B; in camera mode the app's frames [len hi][len lo][JPEG][00 00]
 *   are read and checked, 007F (+ 0000) ends it, 007D counts a saved photo; pressShutter() and
 *   leaveCameraMode() are the badge's own buttons (007A, 007F). The same port takes the
 *   hand-written keep-alive "POST /upload" of WifiTransferManager (ConnectTask, c_2 case 15).
 * - the upload port (KeyConstant.DEVICE_UPLOAD_PORT), an HTTP/1.1 receiver of POST /upload as
 *   HttpUploader sends it: the file name in X-Filename, the body at the offset of
 *   "Content-Range: bytes s-e/total" when given (resume), else the whole file.
 *
 * Files are kept in memory with the bytes that arrived (a dropped upload keeps its part), so that
 * a run can check them; free space is the capacity less the stored files. Nothing is canned:
 * every answer comes from what the app sent and the badge's state. Test scope; start() binds,
 * stop() ends it. Alone: java device.WifiDevice [commandPort uploadPort].
 */
package device;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WifiDevice {
    /** The app's start-transfer request (protocol.DeviceCommands.buildCommand()); the acceptance starts with the same word. */
    public static final int START_TRANSFER = 0x006A;
    public static final int TRANSFER_REFUSED = 0x006B;
    /** App -> badge: open camera mode (BackgroundTaskRunner case 13). */
    public static final int CAMERA_REQUEST = 0x0079;
    public static final int CAMERA_STARTED = 0x007B;
    /** Badge button: take a photo. */
    public static final int TAKE_PHOTO = 0x007A;
    /** App -> badge: the photo is stored. */
    public static final int PHOTO_SAVED = 0x007D;
    /** Either side: camera mode ends (the app follows it with 0000). */
    public static final int CAMERA_STOP = 0x007F;
    /** App -> badge: the single-image screen closes the link. */
    public static final int TRANSFER_CLOSED = 0x005F;

    private static final Pattern CONTENT_RANGE = Pattern.compile("bytes\\s+(\\d+)-(\\d+)/(\\d+)");

    private final String host = "127.0.0.1";
    private final Object lock = new Object();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final List<Integer> words = new ArrayList<>();
    private final List<OutputStream> commandLinks = new CopyOnWriteArrayList<>();
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private long capacityBytes = 1024L * 1024 * 1024;
    private boolean cameraMode;
    private int cameraFrames;
    private int badCameraFrames;
    private int photosSaved;
    private byte[] lastCameraFrame;
    private ServerSocket commandServer;
    private ServerSocket uploadServer;
    private ExecutorService threads;
    private volatile boolean running;

    /** One uploaded file: its declared size and the bytes that arrived, by position. */
    private static final class StoredFile {
        final byte[] data;
        final BitSet arrived;

        StoredFile(int total) {
            data = new byte[total];
            arrived = new BitSet(total);
        }

        boolean complete() {
            return arrived.cardinality() == data.length;
        }
    }

    /** Binds both ports (0 = a free one) on 127.0.0.1 and starts answering. */
    public WifiDevice start(int commandPort, int uploadPort) throws IOException {
        InetAddress loopback = InetAddress.getByName(host);
        commandServer = new ServerSocket(commandPort, 50, loopback);
        try {
            uploadServer = new ServerSocket(uploadPort, 50, loopback);
        } catch (IOException e) {
            commandServer.close();
            throw e;
        }
        threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "device-wifi-stand-in");
            t.setDaemon(true);
            return t;
        });
        running = true;
        threads.execute(() -> accept(commandServer, this::serveCommands));
        threads.execute(() -> accept(uploadServer, this::serveUploads));
        return this;
    }

    public WifiDevice start() throws IOException {
        return start(0, 0);
    }

    public void stop() {
        running = false;
        closeQuietly(commandServer);
        closeQuietly(uploadServer);
        for (Socket socket : sockets) {
            closeQuietly(socket);
        }
        if (threads != null) {
            threads.shutdownNow();
        }
    }

    /** The value for KeyConstant.DEVICE_IP. */
    public String host() {
        return host;
    }

    /** The value for KeyConstant.DEVICE_PORT. */
    public int commandPort() {
        return commandServer.getLocalPort();
    }

    /** The value for KeyConstant.DEVICE_UPLOAD_PORT. */
    public int uploadPort() {
        return uploadServer.getLocalPort();
    }

    public void setCapacityKB(long kb) {
        synchronized (lock) {
            capacityBytes = kb * 1024;
        }
    }

    /** Free space as the badge reports it in "SD:<free>KB". */
    public long freeKB() {
        synchronized (lock) {
            return Math.max(0, capacityBytes - usedBytes()) / 1024;
        }
    }

    public List<String> fileNames() {
        synchronized (lock) {
            return new ArrayList<>(files.keySet());
        }
    }

    /** The whole file once every byte arrived, else null. */
    public byte[] file(String name) {
        synchronized (lock) {
            StoredFile file = files.get(name);
            return file != null && file.complete() ? file.data.clone() : null;
        }
    }

    /** How many bytes of the file arrived so far (-1 for no such file). */
    public long receivedBytes(String name) {
        synchronized (lock) {
            StoredFile file = files.get(name);
            return file == null ? -1 : file.arrived.cardinality();
        }
    }

    /** Every 2-byte word read on the command port, in order (camera frames aside). */
    public List<Integer> commandWords() {
        synchronized (lock) {
            return new ArrayList<>(words);
        }
    }

    public boolean inCameraMode() {
        synchronized (lock) {
            return cameraMode;
        }
    }

    public int cameraFrames() {
        synchronized (lock) {
            return cameraFrames;
        }
    }

    /** Frames whose JPEG markers or 0000 tail were wrong. */
    public int badCameraFrames() {
        synchronized (lock) {
            return badCameraFrames;
        }
    }

    public byte[] lastCameraFrame() {
        synchronized (lock) {
            return lastCameraFrame == null ? null : lastCameraFrame.clone();
        }
    }

    public int photosSaved() {
        synchronized (lock) {
            return photosSaved;
        }
    }

    /** The badge's shutter button: asks the app for a photo (007A) while filming. */
    public void pressShutter() {
        if (inCameraMode()) {
            sendToAll(word(TAKE_PHOTO));
        }
    }

    /** The badge leaves camera mode on its own (007F). */
    public void leaveCameraMode() {
        synchronized (lock) {
            cameraMode = false;
        }
        sendToAll(word(CAMERA_STOP));
    }

    // ---- connections ----

    private interface Server {
        void serve(Socket socket) throws IOException;
    }

    private void accept(ServerSocket server, Server handler) {
        while (running) {
            Socket socket;
            try {
                socket = server.accept();
            } catch (IOException e) {
                return;
            }
            sockets.add(socket);
            threads.execute(() -> {
                try {
                    handler.serve(socket);
                } catch (IOException ignored) {
                    // the app dropped the link
                } finally {
                    sockets.remove(socket);
                    closeQuietly(socket);
                }
            });
        }
    }

    private void serveCommands(Socket socket) throws IOException {
        PushbackInputStream in = new PushbackInputStream(new BufferedInputStream(socket.getInputStream()), 8);
        OutputStream out = socket.getOutputStream();
        commandLinks.add(out);
        try {
            while (running) {
                int high = in.read();
                if (high < 0) {
                    return;
                }
                if (high == 'P' && !inCameraMode()) {
                    byte[] rest = in.readNBytes(4);
                    if (Arrays.equals(rest, "OST ".getBytes(StandardCharsets.US_ASCII))) {
                        if (!serveRequest("POST " + readLine(in), in, out)) {
                            return;
                        }
                        continue;
                    }
                    in.unread(rest);
                }
                int low = in.read();
                if (low < 0) {
                    return;
                }
                int value = high << 8 | low;
                if (inCameraMode() && value != 0 && (!isCommand(value) || jpegFollows(socket, in))) {
                    readCameraFrame(value, in);
                    continue;
                }
                onWord(value, out);
            }
        } finally {
            commandLinks.remove(out);
        }
    }

    private static boolean isCommand(int value) {
        return value == START_TRANSFER || value == CAMERA_REQUEST || value == PHOTO_SAVED
                || value == CAMERA_STOP || value == TRANSFER_CLOSED;
    }

    /** In camera mode a command word and a frame length look alike: a frame's JPEG starts FF D8 at once. */
    private static boolean jpegFollows(Socket socket, PushbackInputStream in) throws IOException {
        int timeout = socket.getSoTimeout();
        socket.setSoTimeout(300);
        int first = -1;
        try {
            first = in.read();
            if (first < 0) {
                return false;
            }
            int second = in.read();
            if (second >= 0) {
                in.unread(second);
            }
            in.unread(first);
            return first == 0xFF && second == 0xD8;
        } catch (SocketTimeoutException e) {
            if (first >= 0) {
                in.unread(first);
            }
            return false;
        } finally {
            socket.setSoTimeout(timeout);
        }
    }

    private void readCameraFrame(int length, InputStream in) throws IOException {
        byte[] jpeg = readFully(in, length);
        byte[] tail = readFully(in, 2);
        boolean good = length >= 4 && (jpeg[0] & 0xFF) == 0xFF && (jpeg[1] & 0xFF) == 0xD8
                && (jpeg[length - 2] & 0xFF) == 0xFF && (jpeg[length - 1] & 0xFF) == 0xD9
                && tail[0] == 0 && tail[1] == 0;
        synchronized (lock) {
            if (good) {
                cameraFrames++;
                lastCameraFrame = jpeg;
            } else {
                badCameraFrames++;
            }
        }
    }

    private void onWord(int value, OutputStream out) throws IOException {
        byte[] reply = null;
        synchronized (lock) {
            words.add(value);
            switch (value) {
                case START_TRANSFER:
                    long free = Math.max(0, capacityBytes - usedBytes()) / 1024;
                    if (cameraMode || free < 1) {
                        reply = word(TRANSFER_REFUSED);
                    } else {
                        ByteArrayOutputStream accept = new ByteArrayOutputStream();
                        accept.writeBytes(word(START_TRANSFER));
                        accept.writeBytes(("SD:" + free + "KB\r\n").getBytes(StandardCharsets.US_ASCII));
                        reply = accept.toByteArray();
                    }
                    break;
                case CAMERA_REQUEST:
                    cameraMode = true;
                    reply = word(CAMERA_STARTED);
                    break;
                case CAMERA_STOP:
                    cameraMode = false;
                    break;
                case PHOTO_SAVED:
                    photosSaved++;
                    break;
                default:
                    // 005F, the 0000 after a stop and anything else are only recorded
                    break;
            }
        }
        if (reply != null) {
            send(out, reply);
        }
    }

    private void sendToAll(byte[] bytes) {
        for (OutputStream out : commandLinks) {
            try {
                send(out, bytes);
            } catch (IOException ignored) {
                // that link is gone
            }
        }
    }

    /** One write per message, as the app polls available() and reads what is there. */
    private static void send(OutputStream out, byte[] bytes) throws IOException {
        synchronized (out) {
            out.write(bytes);
            out.flush();
        }
    }

    private static byte[] word(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    // ---- HTTP ----

    private void serveUploads(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        while (running) {
            String requestLine = readLine(in);
            if (requestLine == null) {
                return;
            }
            if (requestLine.isEmpty()) {
                continue;
            }
            if (!serveRequest(requestLine, in, out)) {
                return;
            }
        }
    }

    /** Reads the headers and body of one request, answers it; false when the link is to close. */
    private boolean serveRequest(String requestLine, InputStream in, OutputStream out) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        String[] parts = requestLine.split(" ");
        String method = parts[0];
        String path = parts.length > 1 ? parts[1].split("\\?")[0] : "";
        String lengthHeader = headers.get("content-length");
        long length;
        try {
            length = lengthHeader == null ? -1 : Long.parseLong(lengthHeader);
        } catch (NumberFormatException e) {
            length = -1;
        }
        int status;
        String body;
        // A request with no Content-Length, or one that does not parse as a number, is answered
        // 411 and the link then closes, and a chunked body is never decoded. HTTP/1.1 requires a
        // server to be able to read chunked bodies, so this receiver handles less than a standard
        // HTTP/1.1 server does.
        if (length < 0) {
            status = 411;
            body = "Content-Length required";
        } else if (!path.equals("/upload")) {
            discard(in, length);
            status = 404;
            body = "no such path " + path;
        } else if (!method.equals("POST")) {
            discard(in, length);
            status = 405;
            body = "POST only";
        } else {
            String[] result = receive(headers, length, in);
            status = Integer.parseInt(result[0]);
            body = result[1];
        }
        byte[] text = body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + " " + reason(status) + "\r\n"
                + "Content-Type: text/plain; charset=utf-8\r\n"
                + "Content-Length: " + text.length + "\r\n"
                + (length < 0 ? "Connection: close\r\n" : "")
                + "\r\n";
        send(out, concat(head.getBytes(StandardCharsets.US_ASCII), text));
        return length >= 0 && !"close".equalsIgnoreCase(headers.get("connection"));
    }

    /** Stores one upload's body; returns {status, text}. */
    private String[] receive(Map<String, String> headers, long length, InputStream in) throws IOException {
        String name = headers.get("x-filename");
        if (name == null || name.isEmpty()) {
            discard(in, length);
            return new String[]{"400", "X-Filename required"};
        }
        long start = 0;
        long total = length;
        String range = headers.get("content-range");
        if (range != null) {
            Matcher m = CONTENT_RANGE.matcher(range);
            if (!m.matches()) {
                discard(in, length);
                return new String[]{"400", "bad Content-Range " + range};
            }
            start = Long.parseLong(m.group(1));
            long end = Long.parseLong(m.group(2));
            total = Long.parseLong(m.group(3));
            if (end >= total || end - start + 1 != length) {
                discard(in, length);
                return new String[]{"416", "range " + range + " does not match " + length + " bytes"};
            }
        }
        if (total > Integer.MAX_VALUE) {
            discard(in, length);
            return new String[]{"507", "no room for " + total + " bytes"};
        }
        StoredFile file;
        synchronized (lock) {
            file = files.get(name);
            long others = usedBytes() - (file == null ? 0 : file.data.length);
            if (others + total > capacityBytes) {
                file = null;
            } else if (file == null || file.data.length != total || (start == 0 && range == null)) {
                file = new StoredFile((int) total);
                files.put(name, file);
            }
        }
        if (file == null) {
            discard(in, length);
            return new String[]{"507", "no room for " + total + " bytes"};
        }
        byte[] buffer = new byte[8192];
        long offset = start;
        long left = length;
        while (left > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (n < 0) {
                throw new EOFException("upload of " + name + " cut at " + offset);
            }
            synchronized (lock) {
                System.arraycopy(buffer, 0, file.data, (int) offset, n);
                file.arrived.set((int) offset, (int) offset + n);
            }
            offset += n;
            left -= n;
        }
        synchronized (lock) {
            return new String[]{"200", "OK " + name + " " + file.arrived.cardinality() + "/" + total};
        }
    }

    private long usedBytes() {
        long used = 0;
        for (StoredFile file : files.values()) {
            used += file.data.length;
        }
        return used;
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 411: return "Length Required";
            case 416: return "Range Not Satisfiable";
            default: return "Insufficient Storage";
        }
    }

    /** A CR LF (or LF) terminated line in ISO-8859-1; null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b < 0 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] bytes = in.readNBytes(length);
        if (bytes.length < length) {
            throw new EOFException();
        }
        return bytes;
    }

    private static void discard(InputStream in, long length) throws IOException {
        byte[] buffer = new byte[8192];
        while (length > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, length));
            if (n < 0) {
                throw new EOFException();
            }
            length -= n;
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }

    private static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // already closed
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int commandPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int uploadPort = args.length > 1 ? Integer.parseInt(args[1]) : 8081;
        WifiDevice device = new WifiDevice().start(commandPort, uploadPort);
        System.out.println("device stand-in: commands on " + device.host() + ":" + device.commandPort()
                + ", uploads on " + device.host() + ":" + device.uploadPort());
        Thread.currentThread().join();
    }
}
