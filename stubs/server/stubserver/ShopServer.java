/*
 * A stand-in for the Nandha Farm shop's web servers (orders.example, shop.example and dairy.example,
 * each over HTTPS and HTTP), used by the tests and by the start command. The real servers cannot
 * be had, so this one keeps its state in memory, seeded from stubs/shop-data.txt, and answers the
 * requests the app makes with the keys the app reads. It also stands in for two outside parties:
 * the SMS gateway (the OTP text is printed to stdout and kept for lastSms) and the staff desk that
 * answers feedback. The Paytm gateway is not rebuilt; only the checksum pages are answered.
 *
 * Run: java -Dstubs.dir=stubs -cp <classes> stubserver.ShopServer (ports 80 and 443 on 127.0.0.1).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.*;
import java.util.concurrent.Executors;

public final class ShopServer {

    private static final char[] PASSWORD = "stubpass".toCharArray();
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("uuuu-M-d").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("d-M-uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static final String NO_REGULAR = "There is no regular order for this date range. Please choose related date.";
    private static final String NO_BALANCE = "No Sufficient Balance to Proceed Order.";
    private static final String PREPONED = "Please note due to this order your subscription end date will be preponed accordingly.";
    private static final SecureRandom RANDOM = new SecureRandom();

    record Product(String id, String categoryId, String title, String image, String price, String itemCode,
                   String categoryType, String halfLitrePrice, int dateRequired, String desc) {}

    static final class Customer {
        final String id, mobile;
        final Map<String, String> profile = new HashMap<>(), shipping = new HashMap<>();
        Customer(String id, String mobile) { this.id = id; this.mobile = mobile; }
    }

    static final class Order {
        String id, customerId, status, date;
        double bottleCharge;
        final List<Item> items = new ArrayList<>();
        double total() { return items.stream().mapToDouble(Item::total).sum() + bottleCharge; }
    }

    static final class Item {
        String productId, name, unitPrice, qty, category, sample, bottle, orderDays;
        LocalDate from, to;                                   // null for an undated item
        double perDay() { return num(unitPrice) * num(qty); }
        List<LocalDate> days() {                              // the days the app priced: from up to the day before to,
            List<LocalDate> out = new ArrayList<>();          // a sample its one day, Alternate Days every second day
            if (from == null) return out;
            int step = orderDays.toLowerCase().contains("alternate") ? 2 : 1;
            LocalDate end = "1".equals(sample) ? from.plusDays(1) : to;
            for (LocalDate d = from; d.isBefore(end); d = d.plusDays(step)) out.add(d);
            return out;
        }
        double total() { return perDay() * (from == null ? 1 : days().size()); }
        boolean regular() { return from != null && !"1".equals(sample) && "Milk".equalsIgnoreCase(category); }
    }

    record Stop(String customerId, String productId, LocalDate from, LocalDate to, String orderType) {}
    record Change(String customerId, String productId, LocalDate from, LocalDate to, double litres, double cost, Item item) {}
    record Feedback(int id, String customerId, String date, String type, String comments) {}
    record Payment(String customerId, double amount, String method) {}

    // ---- state (guarded by ShopServer.class) ----
    private static boolean started;
    private static final Map<String, Product> products = new LinkedHashMap<>();
    private static final Set<String> pincodes = new LinkedHashSet<>();
    private static String version = "";
    private static final Map<String, Customer> customers = new LinkedHashMap<>();
    private static final Map<String, String> otps = new HashMap<>(), sms = new HashMap<>();
    private static final List<Order> orders = new ArrayList<>();
    private static final List<Stop> stops = new ArrayList<>();
    private static final List<Change> changes = new ArrayList<>();
    private static final List<Feedback> feedback = new ArrayList<>();
    private static final List<Payment> payments = new ArrayList<>();
    private static int nextCustomer = 1, nextOrder = 1001, nextFeedback = 1;

    // ---- public API ----

    /** Loads the seed data and starts both servers; does nothing if they already run. */
    public static synchronized void start() {
        if (started) return;
        Path dir = stubsDir();
        HttpServer http = null;
        try {
            load(dir.resolve("shop-data.txt"));
            InetAddress local = InetAddress.getByName("127.0.0.1");
            http = HttpServer.create(new InetSocketAddress(local, 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(dir.resolve("orders.p12"))));
            for (HttpServer s : List.of(http, https)) {
                s.createContext("/", ShopServer::handle);
                s.setExecutor(Executors.newCachedThreadPool());
                s.start();
            }
            started = true;
            System.out.println("ShopServer: http://127.0.0.1:80 and https://127.0.0.1:443 (data from " + dir + ")");
        } catch (IOException | GeneralSecurityException e) {
            if (http != null) http.stop(0);
            throw new IllegalStateException("ShopServer could not start: " + e, e);
        }
    }

    /** The text of the last SMS "sent" to that number, or null. */
    public static synchronized String lastSms(String mobile) { return sms.get(mobile); }

    /** Sets the app version that findversion.php reports. */
    public static synchronized void setVersion(String v) { version = v; }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    // ---- setup ----

    private static Path stubsDir() {
        String p = System.getProperty("stubs.dir");
        if (p != null) return Paths.get(p);
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent())
            if (Files.isRegularFile(d.resolve("stubs").resolve("shop-data.txt"))) return d.resolve("stubs");
        return Paths.get("stubs");
    }

    private static SSLContext sslContext(Path p12) throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(p12)) { ks.load(in, PASSWORD); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Under Robolectric, Conscrypt comes first among the providers and cannot describe the
        // JDK's binary-field curves, which the JDK's TLS tables list once, on first use: build
        // them without it.
        List<Provider> providers = Arrays.asList(Security.getProviders());
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) Security.removeProvider("Conscrypt");
        try {
            ssl.createSSLEngine();
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, providers.indexOf(conscrypt) + 1);
        }
        return ssl;
    }

    /** Reads the seed file: "#" comments, then lines "product|...", "pincode|..." and "version|...". */
    private static void load(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "product" -> {
                    if (f.length != 11) throw new IOException("bad product line: " + line);
                    products.put(f[1], new Product(f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], Integer.parseInt(f[9]), f[10]));
                }
                case "pincode" -> pincodes.add(f[1].strip());
                case "version" -> version = f[1].strip();
                default -> throw new IOException("unknown line in " + file + ": " + line);
            }
        }
    }

    // ---- HTTP plumbing ----

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/normal/")) {
                byte[] png = image(path.substring("/media/normal/".length()));
                send(ex, png == null ? 404 : 200, png == null ? "text/plain" : "image/png", png == null ? "Not Found".getBytes() : png);
                return;
            }
            Map<String, String> q = params(ex);
            String json;
            synchronized (ShopServer.class) { json = route(path, q); }
            if (json == null) send(ex, 404, "text/plain", "Not Found".getBytes());
            else send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", ("Server error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** Query parameters, plus the form fields of a urlencoded POST body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), m);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equalsIgnoreCase(ex.getRequestMethod()) && (type == null || type.contains("x-www-form-urlencoded")))
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), m);
        return m;
    }

    private static void form(String raw, Map<String, String> m) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); }
        catch (IllegalArgumentException e) { return s; }          // a stray "%" is kept as sent
    }

    private static byte[] image(String name) throws IOException {
        synchronized (ShopServer.class) {
            if (products.values().stream().noneMatch(p -> p.image().equals(name))) return null;
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);   // a square in a colour from the name
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, name.hashCode() & 0xFFFFFF);
        img.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- JSON writing ----

    private static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    /** An object from key/value pairs; String values are quoted, Numbers written as plain numbers. */
    private static String obj(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) b.append(',');
            Object v = kv[i + 1];
            b.append(q((String) kv[i])).append(':').append(v instanceof Number n ? fmt(n.doubleValue()) : q((String) v));
        }
        return b.append('}').toString();
    }

    private static String arr(List<String> items) { return "[" + String.join(",", items) + "]"; }

    private static String data(String text) { return obj("data", text); }

    /** A plain number: at most two decimals, no trailing zeros ("1025", "32.5", "-40"). */
    static String fmt(double d) {
        return BigDecimal.valueOf(Math.round(d * 100) / 100.0).stripTrailingZeros().toPlainString();
    }

    // ---- JSON reading (enough for the app's "orders" field) ----

    private static final class JsonReader {
        final String s;
        int i;
        JsonReader(String s) { this.s = s; }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                if (eat('}')) return m;
                do { ws(); String k = string(); expect(':'); m.put(k, value()); } while (eat(','));
                expect('}');
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                if (eat(']')) return l;
                do l.add(value()); while (eat(','));
                expect(']');
                return l;
            }
            if (c == '"') return string();
            int start = i;                                    // number, true, false or null: kept as text
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String word = s.substring(start, i);
            if (word.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
            return word.equals("null") ? null : word;
        }

        String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                if (e == 'u') { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                else b.append(switch (e) { case 'n' -> '\n'; case 't' -> '\t'; case 'r' -> '\r'; case 'b' -> '\b'; case 'f' -> '\f'; default -> e; });
            }
            return b.toString();
        }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
        boolean eat(char c) { ws(); if (i < s.length() && s.charAt(i) == c) { i++; return true; } return false; }
        void expect(char c) { if (!eat(c)) throw new IllegalArgumentException("expected '" + c + "' at " + i); }
    }

    // ---- helpers ----

    static double num(String s) {
        try { return s == null ? Double.NaN : Double.parseDouble(s.strip()); }
        catch (NumberFormatException e) { return Double.NaN; }
    }

    /** A date as yyyy-MM-dd or dd-MM-yyyy; null when it is neither. */
    static LocalDate date(String s) {
        if (s == null) return null;
        s = s.strip();
        try { return LocalDate.parse(s, s.matches("\\d{4}-.*") ? YMD : DMY); }
        catch (RuntimeException e) { return null; }
    }

    private static String ymd(LocalDate d) { return d == null ? "" : d.toString(); }

    private static boolean overlaps(LocalDate a1, LocalDate a2, LocalDate b1, LocalDate b2) {
        return !a1.isAfter(b2) && !b1.isAfter(a2);
    }

    private static List<Item> items(String customerId) {
        List<Item> out = new ArrayList<>();
        for (Order o : orders) if (o.customerId.equals(customerId)) out.addAll(o.items);
        return out;
    }

    private static double orderTotals(String customerId) {
        return orders.stream().filter(o -> o.customerId.equals(customerId)).mapToDouble(Order::total).sum();
    }

    private static double paid(String customerId) {
        return payments.stream().filter(p -> p.customerId().equals(customerId)).mapToDouble(Payment::amount).sum();
    }

    private static boolean stopped(String customerId, String productId, LocalDate d) {
        return stops.stream().anyMatch(s -> s.customerId().equals(customerId) && s.productId().equals(productId)
                && !d.isBefore(s.from()) && !d.isAfter(s.to()));
    }

    private static Customer customer(Map<String, String> q, String key) { return customers.get(q.getOrDefault(key, "")); }

    // ---- routing ----

    private static String route(String path, Map<String, String> q) {
        return switch (path) {
            case "/admin/index.php" -> action(q.getOrDefault("_spAction", ""), q);
            case "/appdev/requestProducts.php" -> products(q);
            case "/appdev/requestMilkproduct.php" -> arr(products.values().stream()
                    .filter(p -> p.categoryType().equals("Milk")).map(p -> obj("product_id", p.id(), "title", p.title())).toList());
            case "/appdev/findversion.php" -> obj("data", "Success", "version", version);
            case "/appdev/verifypincode.php" -> data(pincodes.contains(q.getOrDefault("pincode", "").strip()) ? "Success" : "Not Available");
            case "/appdev/verifybottlefees.php" -> obj("bottle_reg_fees", orders.stream().anyMatch(o ->
                    o.customerId.equals(q.getOrDefault("customer_id", "")) && o.bottleCharge > 0) ? "1" : "0");
            case "/appdev/reqorderstatus.php" -> obj("status", items(q.getOrDefault("customer_id", "")).isEmpty() ? "No Orders" : "Success");
            case "/appdev/uploadorder.php" -> uploadOrder(q);
            case "/appdev/reqorderhistory.php" -> orderHistory(q);
            case "/appdev/requestdeliveryhistory.php" -> deliveryHistory(q);
            case "/appdev/requestaccountbalance.php" -> obj("data", paid(q.getOrDefault("customer_id", "")) - orderTotals(q.getOrDefault("customer_id", "")));
            case "/appdev/reqprofile.php" -> profile(q);
            case "/appdev/uploadprofile.php" -> uploadProfile(q);
            case "/appdev/reqshipping.php" -> shipping(q);
            case "/appdev/reqfeedback.php" -> feedbackList(q);
            case "/appdev/paytm/generateChecksum.php", "/appdev/paytm/generateChecksum_status.php" -> checksum(q);
            default -> null;
        };
    }

    private static String action(String action, Map<String, String> q) {
        return switch (action) {
            case "sendOtpSms" -> sendOtp(q.getOrDefault("mobile", "").strip());
            case "createCustomerRecord" -> verifyOtp(q.getOrDefault("mobile", "").strip(), q.getOrDefault("otp", "").strip());
            case "checkOrderDateAPIValidation" -> data(orderDateCheck(q));
            case "createInvoiceReceiptRecords" -> acknowledge(q);
            case "updateProfileAddress" -> updateShipping(q);
            case "sendFeedback" -> sendFeedback(q);
            case "stopDeliveryTemporarily" -> data(stopDelivery(q));
            case "requestForDeliveryChangesValidation" -> data(deliveryChange(q, false));
            case "requestForDeliveryChanges" -> data(deliveryChange(q, true));
            case "pendingPaymentAPI" -> pendingPayment(q);
            case "pendingPaymentRecordsAPI" -> recordPayment(q);
            default -> null;
        };
    }

    // ---- sign-in ----

    private static String sendOtp(String mobile) {
        if (!mobile.matches("\\d{10}")) return data("Invalid Mobile Number");
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        otps.put(mobile, code);
        String text = "Your Nandha Farm OTP is " + code;
        sms.put(mobile, text);
        System.out.println("[SMS to " + mobile + "] " + text);    // the SMS gateway this stands in for
        return data("Success");
    }

    private static String verifyOtp(String mobile, String otp) {
        if (otp.isEmpty() || !otp.equals(otps.get(mobile))) return data("Invalid OTP");
        otps.remove(mobile);
        Customer c = customers.values().stream().filter(x -> x.mobile.equals(mobile)).findFirst().orElse(null);
        if (c == null) {
            c = new Customer(String.valueOf(nextCustomer++), mobile);
            customers.put(c.id, c);
        }
        return obj("data", "Success", "id", c.id);
    }

    // ---- catalogue ----

    private static String products(Map<String, String> q) {
        if (customer(q, "customer_id") == null) return arr(List.of(data("Invalid customer")));
        return arr(products.values().stream().map(p -> obj("product_id", p.id(), "category_id", p.categoryId(), "title", p.title(),
                "image", p.image(), "price", p.price(), "item_code", p.itemCode(), "desc", p.desc(), "category_type", p.categoryType(),
                "half_litre_price", p.halfLitrePrice(), "date_required", p.dateRequired())).toList());
    }

    // ---- orders ----

    @SuppressWarnings("unchecked")
    private static String uploadOrder(Map<String, String> q) {
        Customer c = customer(q, "user_id");
        if (c == null) return data("Failed");
        Order o = new Order();
        try {
            Object parsed = new JsonReader(q.getOrDefault("orders", "")).value();
            for (Object e : (List<Object>) ((Map<String, Object>) parsed).get("order")) {
                Map<String, Object> m = (Map<String, Object>) e;
                Item it = new Item();
                it.productId = str(m.get("item_id"));
                it.name = str(m.get("item_name"));
                it.unitPrice = str(m.get("unit_price")).strip();
                it.qty = str(m.get("qty")).strip();
                it.category = str(m.get("category_type"));
                it.sample = str(m.get("sample"));
                it.bottle = str(m.get("bottle_fees"));
                it.orderDays = str(m.get("orderdays"));
                String from = str(m.get("from_date")), to = str(m.get("end_date"));
                if (!from.isBlank() || !to.isBlank()) {
                    it.from = date(from);
                    it.to = date(to);
                    if (it.from == null || it.to == null || it.from.isAfter(it.to)) return data("Failed");
                }
                if (!products.containsKey(it.productId) || !(num(it.unitPrice) >= 0) || !(num(it.qty) > 0)) return data("Failed");
                if (it.name.isBlank()) it.name = products.get(it.productId).title();
                o.items.add(it);
            }
        } catch (RuntimeException e) {
            return data("Failed");                            // missing or malformed "orders"
        }
        if (o.items.isEmpty()) return data("Failed");
        double bottle = num(q.get("bottle_charge"));
        o.bottleCharge = bottle > 0 ? bottle : 0;
        o.id = String.valueOf(nextOrder++);
        o.customerId = c.id;
        o.status = q.getOrDefault("order_status", "").isBlank() ? "New" : q.get("order_status");
        o.date = LocalDate.now().toString();
        orders.add(o);
        // An order paid online before upload carries the gateway's answer; that counts as paid.
        if ("Paytm".equals(q.get("payment_method")) && q.getOrDefault("paytmresponse", "").contains("TXN_SUCCESS"))
            payments.add(new Payment(c.id, o.total(), "Paytm"));
        return obj("data", "Success", "orderid", o.id);
    }

    private static String str(Object o) { return o == null ? "" : o.toString(); }

    private static String acknowledge(Map<String, String> q) {
        Order o = orders.stream().filter(x -> x.id.equals(q.getOrDefault("order_id", ""))).findFirst().orElse(null);
        if (o == null) return data("Failed");
        o.status = "Acknowledged";
        return data("Success");
    }

    private static String orderDateCheck(Map<String, String> q) {
        if (customer(q, "customer_id") == null) return "Invalid customer";
        LocalDate from = date(q.get("from_date")), to = date(q.get("to_date"));
        if (from == null || to == null) return "Invalid date";
        if (from.isAfter(to)) return "From date must not be after To date";
        String product = q.getOrDefault("productid", "");
        if (!products.containsKey(product)) return "Invalid product";
        for (Item it : items(q.get("customer_id")))
            if (it.productId.equals(product) && it.from != null && overlaps(from, to, it.from, it.to))
                return "You already have an order for this product on these dates";
        return "Success";
    }

    private static String orderHistory(Map<String, String> q) {
        List<String> rows = new ArrayList<>();
        for (Order o : orders) {
            if (!o.customerId.equals(q.getOrDefault("customer_id", ""))) continue;
            for (Item it : o.items)
                rows.add(obj("order_code", o.id, "order_date", o.date, "order_status", o.status, "item_title", it.name,
                        "qty", it.qty, "unit_price", it.unitPrice, "from_date", ymd(it.from), "to_date", ymd(it.to),
                        "total_amount", fmt(it.total())));
        }
        return rows.isEmpty() ? data("No Orders") : arr(rows);
    }

    private static String deliveryHistory(Map<String, String> q) {
        String cid = q.getOrDefault("customer_id", "");
        String onlyDay = q.getOrDefault("date", "");
        LocalDate only = onlyDay.isBlank() ? null : date(onlyDay);
        if (!onlyDay.isBlank() && only == null) return data("No Deliveries");
        LocalDate today = LocalDate.now();
        int bottles = 0;
        for (Item it : items(cid))
            if (it.from != null && it.bottle.equalsIgnoreCase("Bottle"))
                for (LocalDate d : it.days()) if (!d.isAfter(today) && !stopped(cid, it.productId, d)) bottles++;
        List<Map.Entry<LocalDate, String>> rows = new ArrayList<>();
        for (Item it : items(cid)) {
            if (it.from == null) continue;
            for (LocalDate d : it.days()) {
                if (only != null && !only.equals(d)) continue;
                boolean stop = stopped(cid, it.productId, d);
                double extra = changes.stream().filter(ch -> ch.customerId().equals(cid) && ch.productId().equals(it.productId)
                        && !d.isBefore(ch.from()) && !d.isAfter(ch.to())).mapToDouble(Change::litres).sum();
                rows.add(Map.entry(d, obj("date", d.toString(), "title", it.name,
                        "delivered_status", stop ? "Stopped" : d.isBefore(today) ? "Delivered" : "Pending",
                        "actual_qty", stop ? "0" : fmt(num(it.qty)), "additional_order", extra > 0 ? fmt(extra) : "",
                        "stop_request", stop ? "Yes" : "", "bottles_pending", String.valueOf(bottles))));
            }
        }
        rows.sort(Map.Entry.comparingByKey());
        return rows.isEmpty() ? data("No Deliveries") : arr(rows.stream().map(Map.Entry::getValue).toList());
    }

    private static String stopDelivery(Map<String, String> q) {
        Customer c = customer(q, "customer_id");
        if (c == null) return "Invalid customer";
        LocalDate from = date(q.get("from_date")), to = date(q.get("to_date"));
        if (from == null || to == null) return "Invalid date";
        if (from.isAfter(to)) return "From date must not be after To date";
        String product = q.getOrDefault("productid", "");
        boolean ordered = items(c.id).stream().anyMatch(it -> it.productId.equals(product) && it.from != null
                && overlaps(from, to, it.from, it.to));
        if (!ordered) return "You have no order for this product on these dates";
        stops.add(new Stop(c.id, product, from, to, q.getOrDefault("ordertype", "")));
        return "Success";
    }

    /** Validates (and when store is set, records) extra litres on days of a regular order. */
    private static String deliveryChange(Map<String, String> q, boolean store) {
        Customer c = customer(q, "customer_id");
        LocalDate from = date(q.get("from_date")), to = date(q.get("to_date"));
        double litres = num(q.get("additional_order"));
        Product p = products.get(q.getOrDefault("productid", ""));
        if (c == null || from == null || to == null || from.isAfter(to) || !(litres > 0) || p == null) return "Failed";
        Item best = null;
        double bestLeft = 0;
        for (Item it : items(c.id)) {
            if (!it.productId.equals(p.id()) || !it.regular() || from.isBefore(it.from) || to.isAfter(it.to)) continue;
            double left = remaining(it);
            if (best == null || left > bestLeft) { best = it; bestLeft = left; }
        }
        if (best == null) return NO_REGULAR;
        double cost = litres * num(p.price()) * (to.toEpochDay() - from.toEpochDay() + 1);
        if (cost > bestLeft + 1e-9) return NO_BALANCE;
        if (!store) return PREPONED;
        changes.add(new Change(c.id, p.id(), from, to, litres, cost, best));
        return "Success";
    }

    /** A regular item's value not yet delivered (days before today) nor spent on earlier changes. */
    private static double remaining(Item it) {
        LocalDate today = LocalDate.now();
        double delivered = it.days().stream().filter(d -> d.isBefore(today)).count() * it.perDay();
        double spent = changes.stream().filter(ch -> ch.item() == it).mapToDouble(Change::cost).sum();
        return it.total() - delivered - spent;
    }

    // ---- payments ----

    private static String pendingPayment(Map<String, String> q) {
        Customer c = customer(q, "customer_id");
        if (c == null) return obj("data", "Failed", "status", "Invalid customer");
        return obj("data", "Success", "pending_payment", fmt(Math.max(0, orderTotals(c.id) - paid(c.id))));
    }

    private static String recordPayment(Map<String, String> q) {
        Customer c = customer(q, "customer_id");
        double amount = num(q.get("amount"));
        if (c == null) return obj("data", "Failed", "status", "Invalid customer");
        if (!"TXN_SUCCESS".equals(q.getOrDefault("status", "").strip())) return obj("data", "Failed", "status", "Payment was not successful");
        if (!(amount > 0)) return obj("data", "Failed", "status", "Invalid amount");
        payments.add(new Payment(c.id, amount, q.getOrDefault("payment_method", "")));
        return data("Success");
    }

    private static String checksum(Map<String, String> q) {
        if (q.getOrDefault("ORDER_ID", "").isBlank()) return data("Failed");
        StringBuilder b = new StringBuilder();
        new TreeMap<>(q).forEach((k, v) -> b.append(k).append('=').append(v).append('&'));
        try {
            // The hash is a plain SHA-256 over the sorted parameters with no merchant key, unlike
            // Paytm's checksum utility, which signs the parameters with the merchant's secret key.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(b.toString().getBytes(StandardCharsets.UTF_8));
            return obj("CHECKSUMHASH", HexFormat.of().formatHex(hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- profile, shipping, feedback ----

    private static final List<String> PROFILE_KEYS = List.of("name", "email", "address1", "address2", "address_area",
            "address_city", "address_state", "address_po_code", "mobile", "veg_non_veg");

    private static String profile(Map<String, String> q) {
        Customer c = customer(q, "customer_id");
        if (c == null) return data("Invalid customer");
        List<Object> kv = new ArrayList<>(List.of("data", "Success"));
        for (String k : PROFILE_KEYS) {
            kv.add(k);
            kv.add(k.equals("mobile") ? c.profile.getOrDefault(k, c.mobile) : c.profile.getOrDefault(k, ""));
        }
        return obj(kv.toArray());
    }

    private static String uploadProfile(Map<String, String> q) {
        Customer c = customer(q, "customer_id");
        if (c == null) return obj("status", "Invalid customer");
        String email = q.getOrDefault("email", "").strip(), mobile = q.getOrDefault("mobile", "").strip();
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return obj("status", "Invalid Email Address");
        if (!mobile.isEmpty() && !mobile.matches("\\d{10}")) return obj("status", "Invalid Mobile Number");
        for (String k : PROFILE_KEYS) if (q.containsKey(k)) c.profile.put(k, q.get(k).strip());
        return obj("status", "Success");
    }

    private static String shipping(Map<String, String> q) {
        Customer c = customer(q, "customer_id");
        if (c == null) return data("Invalid customer");
        Map<String, String> s = c.shipping;
        return obj("data", "Success", "name", s.getOrDefault("shipping_name", ""), "email", c.profile.getOrDefault("email", ""),
                "address1", s.getOrDefault("shipping_address1", ""), "address2", s.getOrDefault("shipping_address2", ""),
                "shipping_address_area", s.getOrDefault("shipping_address_area", ""), "address_city", s.getOrDefault("shipping_address_city", ""),
                "address_state", s.getOrDefault("shipping_address_state", ""), "address_po_code", s.getOrDefault("shipping_address_po_code", ""),
                "mobile", c.profile.getOrDefault("mobile", c.mobile));
    }

    private static String updateShipping(Map<String, String> q) {
        Customer c = customer(q, "customer_id");
        if (c == null) return obj("data", "Failed", "status", "Invalid customer");
        if (q.getOrDefault("shipping_name", "").isBlank() || q.getOrDefault("shipping_address1", "").isBlank())
            return obj("data", "Failed", "status", "Name and address are required");
        String pin = q.getOrDefault("shipping_address_po_code", "").strip();
        if (!pincodes.contains(pin)) return obj("data", "Failed", "status", "Delivery is not available for pincode " + pin);
        for (String k : List.of("shipping_name", "shipping_address1", "shipping_address2", "shipping_address_area",
                "shipping_address_city", "shipping_address_state", "shipping_address_po_code", "shipping_address_country"))
            c.shipping.put(k, q.getOrDefault(k, "").strip());
        return data("Success");
    }

    private static String feedbackList(Map<String, String> q) {
        List<String> rows = feedback.stream().filter(f -> f.customerId().equals(q.getOrDefault("customer_id", "")))
                .map(f -> obj("customer_feedback_id", f.id(), "comment_date", f.date(), "record_type", f.type(), "comments", f.comments()))
                .toList();
        return rows.isEmpty() ? arr(List.of(data("No Feedback"))) : arr(rows);
    }

    private static String sendFeedback(Map<String, String> q) {
        Customer c = customer(q, "customer_id");
        String text = q.getOrDefault("feedback", "").strip();
        if (c == null || text.isEmpty()) return data("Failed");
        String today = LocalDate.now().toString();
        feedback.add(new Feedback(nextFeedback++, c.id, today, "Customer", text));
        // The farm's staff desk, which this stands in for, answers each comment.
        feedback.add(new Feedback(nextFeedback++, c.id, today, "Staff", "Thank you, we have noted your feedback"));
        return data("Success");
    }
}
