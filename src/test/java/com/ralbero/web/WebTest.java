package com.ralbero.web;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.IntConsumer;

import javax.annotation.Resource;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The whole service against the database warehouse_test and the camera SDK stand-in, whose lines go to NETSDK_LOG.
 * Every test makes its own rows, named by unique(), so runs may follow one another on the same database.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://localhost:3306/warehouse_test?createDatabaseIfNotExist=true",
        "mediaPath=target/media/pic/", "mp4Path=target/media/mp4/", "userUrl=http://localhost:18090"})
@AutoConfigureMockMvc
@ActiveProfiles("test")
public abstract class WebTest {

    // The counter is shared by all test classes in the JVM, and incrementAndGet gives each
    // concurrent caller a distinct value. It starts from the clock scaled by 1000, so a later run
    // starts ahead of an earlier one.
    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis() * 1000);

    // The MockMvc that call uses to perform every request against the application.
    @Resource
    protected MockMvc mvc;

    // Used by tests to read tables directly, past the service's own answers.
    @Resource
    protected JdbcTemplate jdbc;

    /**
     * Six characters that no other row of this or an earlier run holds, e.g. a PLC id.
     */
    protected static String unique() {
        // The value is taken modulo 36^5, which leaves at most five base-36 digits.
        String digits = Long.toString(SEQUENCE.incrementAndGet() % 60466176L, 36);
        // Pads the digits to five with zeros after the "T", so the result always has six
        // characters: digits "z" give "T0000z", and five digits give "T" followed by those digits.
        return "T" + "0000".substring(Math.min(4, digits.length() - 1)) + digits;
    }

    // Builds a body from alternating keys and values, e.g. body("name", "a", "id", 1) gives
    // {"name":"a","id":1}. The true argument keeps the keys in insertion order. Keys must be
    // Strings, or a ClassCastException follows, and an odd count of arguments throws
    // ArrayIndexOutOfBoundsException.
    protected static JSONObject body(Object... pairs) {
        JSONObject body = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            body.put((String) pairs[i], pairs[i + 1]);
        }
        return body;
    }

    protected JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        // The body is decoded as UTF-8 so that the Chinese messages compare equal. The HTTP status
        // is never checked, only the JSON the service wrote.
        return JSON.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    protected JSONObject get(String url) throws Exception {
        return call(MockMvcRequestBuilders.get(url));
    }

    /**
     * Posts the body as JSON; a String is sent as it is.
     */
    protected JSONObject post(String url, Object body) throws Exception {
        // Any other body is serialized by fastjson.
        String json = body instanceof String ? (String) body : JSON.toJSONString(body);
        return call(MockMvcRequestBuilders.post(url).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    protected JSONObject put(String url, Object body) throws Exception {
        // Unlike post, a String body is serialized again here rather than sent as it is.
        return call(MockMvcRequestBuilders.put(url).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)));
    }

    protected JSONObject delete(String url) throws Exception {
        return call(MockMvcRequestBuilders.delete(url));
    }

    /**
     * The data of a successful answer.
     */
    protected static <T> T data(JSONObject result, Class<T> type) {
        // The whole answer becomes the assertion message, so a failure shows the service's code
        // and message.
        assertTrue(result.getInteger("code") == 200, result.toJSONString());
        return result.getObject("data", type);
    }

    protected Integer addCamera(String name) throws Exception {
        // The rtsp is built from the name, so cameras of distinct names never collide on the rtsp
        // the service keeps unique.
        return data(post("/camera", body("name", name, "ip", "127.0.0.1", "rtsp", "rtsp://127.0.0.1/" + name)), Integer.class);
    }

    // Builds an in-memory xlsx with one sheet, where rows[i] becomes sheet row i.
    protected static byte[] xlsx(Object[]... rows) throws IOException {
        XSSFWorkbook workbook = new XSSFWorkbook();
        workbook.createSheet();
        for (int i = 0; i < rows.length; i++) {
            // A null row leaves that row index absent rather than empty.
            if (rows[i] == null) {
                continue;
            }
            XSSFRow row = workbook.getSheetAt(0).createRow(i);
            for (int j = 0; j < rows[i].length; j++) {
                // Numbers become numeric cells and Strings become text cells, while null cells are
                // skipped. Any other type throws a ClassCastException at the cast to String.
                if (rows[i][j] instanceof Number) {
                    row.createCell(j).setCellValue(((Number) rows[i][j]).doubleValue());
                } else if (rows[i][j] != null) {
                    row.createCell(j).setCellValue((String) rows[i][j]);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        return out.toByteArray();
    }

    /**
     * Runs the task for 0 .. count - 1 on eight threads at once, each taking every eighth number.
     */
    protected static void together(int count, IntConsumer task) throws InterruptedException {
        // Thread t runs t, t + 8, t + 16 and so on; for count 20, thread 0 runs 0, 8 and 16, and
        // thread 3 runs 3, 11 and 19.
        List<Thread> threads = new ArrayList<>();
        for (int t = 0; t < 8; t++) {
            int first = t;
            threads.add(new Thread(() -> {
                for (int i = first; i < count; i += 8) {
                    task.accept(i);
                }
            }));
        }
        // All threads are started before any is joined, so the tasks really run at the same time.
        threads.forEach(Thread::start);
        // The joins wait for every thread. An exception thrown by task ends only its own thread
        // and does not reach the caller of together.
        for (Thread thread : threads) {
            thread.join();
        }
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 100 times, 100 ms apart, stopping at the first true, so the wait is at most
        // about 10 s. The condition may therefore be called many times and must give the same
        // answer when repeated.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        // One last call after the loop lets a condition that turns true during the final sleep
        // still pass.
        assertTrue(condition.call(), "waited 10 s in vain");
    }

    protected static List<String> sdkLines() throws IOException {
        // NETSDK_LOG must name the log file; when it is unset, Path.of gets null and throws. The
        // whole file is read again on every call.
        return Files.readAllLines(Path.of(System.getenv("NETSDK_LOG")));
    }

    /**
     * Waits for the camera SDK stand-in to print the line.
     */
    protected static void sdkPrinted(String line) throws Exception {
        waitFor(() -> sdkLines().contains(line));
    }

    /**
     * Waits for a camera's video of the path: written under mp4Path, its download stopped.
     */
    protected static void downloaded(String path) throws Exception {
        // The request part is built from the same target/media/mp4/ prefix as the mp4Path property
        // above, so the two must change together.
        String request = "file=target/media/mp4/" + path + " -> ";
        waitFor(() -> sdkLines().stream().anyMatch(line -> line.contains(request)));
        String line = sdkLines().stream().filter(l -> l.contains(request)).findFirst().get();
        // The last word of the first matching line is taken, and the helper waits for the line
        // "<word> STOP_DOWNLOAD -> ok". For example, a line ending in "-> 7" makes it wait for "7
        // STOP_DOWNLOAD -> ok".
        sdkPrinted(line.substring(line.lastIndexOf(' ') + 1) + " STOP_DOWNLOAD -> ok");
        // File.length gives 0 for a missing file, so this fails both when the file is missing and
        // when it is empty.
        assertTrue(new File("target/media/mp4/" + path).length() > 0, path);
    }

    protected static int freePort() throws IOException {
        // Binding port 0 lets the system choose a free port; the socket is closed before the
        // number is returned.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * A stand-in of stubs/ run as its README says, with what it prints kept.
     */
    protected static class Stub implements AutoCloseable {

        private final Process process;

        /**
         * The reader thread appends to this list while the test thread reads it in printed, which
         * is why the list is a copy-on-write one.
         */
        private final List<String> lines = new CopyOnWriteArrayList<>();

        public Stub(String... args) throws IOException {
            String[] command = new String[args.length + 1];
            // command[0] is the running JVM's java, and the args follow it, e.g. a stub's source
            // file, then its port and file, which runs in single-file source mode.
            command[0] = Path.of(System.getProperty("java.home"), "bin", "java").toString();
            System.arraycopy(args, 0, command, 1, args.length);
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        lines.add(line);
                    }
                } catch (IOException ignored) {
                    // the stand-in ended
                }
            });
            reader.setDaemon(true);
            reader.start();
        }

        public void send(String line) throws IOException {
            OutputStream in = process.getOutputStream();
            in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            in.flush();
        }

        public void printed(String text) throws Exception {
            // Matches text as a substring of any line printed so far, waiting up to the limit of
            // waitFor.
            waitFor(() -> lines.stream().anyMatch(line -> line.contains(text)));
        }

        @Override
        public void close() throws InterruptedException {
            // Waiting for the process to end makes sure it no longer serves once close returns;
            // UserCenterTest relies on this for the failure it checks next.
            process.destroy();
            process.waitFor();
        }
    }
}
