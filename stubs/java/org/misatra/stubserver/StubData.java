// Stand-in for the app's servers (see StubServer): the state behind the routes and the work each
// route does over it. It is seeded from the made-up sample files in stubs/data/ and then lives in
// memory only (registered users, tokens, payments and purchases are lost when the server stops).
package org.misatra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Answers the app's server routes from in-memory JSON state that load() rebuilds from the sample
 * files, making PNG and PDF bytes and setting dates relative to today. Every non-private instance
 * method is synchronized on the instance, so route handling, file lookups, scripture() and the
 * test hooks do not interleave over the shared maps and lists. handle() sends a route name to one
 * private method, which checks the body's apiToken where it needs a user and returns a Reply with
 * a status code and JSON. Ownership of a book is not stored; it is read from any SUCCEEDED payment
 * for that user and book.
 */
final class StubData {

    /** A status code and the JSON that goes with it. */
    static final class Reply {
        final int code;
        final JsonElement body;

        Reply(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }

    /** Amounts under this are free: MakePayment settles them without any payment provider. */
    static final float FREE_THRESHOLD = 5;
    /** The scripture ids the app asks for; both read the one small Bible text. */
    private static final Map<String, String> SCRIPTURE_BIBLES = Map.of(
            "de4e12af7f28f599-01", "en_bbe.json",
            "de4e12af7f28f599-02", "en_bbe.json");
    private static final Map<String, String> COUNTRIES = Map.of(
            "256", "Uganda", "254", "Kenya", "255", "Tanzania", "250", "Rwanda",
            "261", "Madagascar", "243", "DR Congo", "27", "South Africa", "44", "United Kingdom",
            "1", "United States");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final Path dir;
    private final String httpBase;
    private final String httpsBase;

    private final Map<String, JsonObject> users = new LinkedHashMap<>();     // by lower-case username
    private final Map<String, String> tokens = new HashMap<>();              // apiToken -> username
    private final Map<String, String> resetTokens = new HashMap<>();         // reset token -> username
    private final Map<String, JsonObject> books = new LinkedHashMap<>();     // by id, single then partitioned
    private final List<JsonObject> payments = new ArrayList<>();             // oldest first
    private final List<JsonObject> publications = new ArrayList<>();         // newest first
    private final Map<String, JsonArray> bibles = new LinkedHashMap<>();     // by file name
    private final Map<String, byte[]> files = new HashMap<>();               // by path under /files/
    private int sequence;

    StubData(Path dir, String httpBase, String httpsBase) throws IOException {
        this.dir = dir;
        this.httpBase = httpBase;
        this.httpsBase = httpsBase;
        load();
    }

    // ------------------------------------------------------------------ loading

    synchronized void load() throws IOException {
        users.clear();
        tokens.clear();
        resetTokens.clear();
        books.clear();
        payments.clear();
        publications.clear();
        bibles.clear();
        files.clear();
        sequence = 0;
        LocalDate today = LocalDate.now();

        for (JsonElement e : read("users.json").getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            if (bool(u, "avatar")) {
                String path = "users/" + str(u, "username") + ".png";
                files.put(path, StubFiles.png(str(u, "username"), str(u, "fullName"), 200, 200));
                u.addProperty("imageUrl", httpBase + "/files/" + path);
            }
            if (str(u, "apiToken") != null) {
                tokens.put(str(u, "apiToken"), str(u, "username"));
            }
            users.put(key(str(u, "username")), u);
        }

        JsonObject catalogue = read("books.json").getAsJsonObject();
        for (JsonElement e : catalogue.getAsJsonArray("singleBooks")) {
            JsonObject b = e.getAsJsonObject();
            b.addProperty("partitioned", false);
            List<String[]> chapters = new ArrayList<>();
            JsonArray titles = b.getAsJsonArray("chapters");
            for (int i = 0; i < titles.size(); i++) {
                chapters.add(new String[]{titles.get(i).getAsString(), "Chapter " + (i + 1) + " of the sample book "
                        + str(b, "bookTitle") + ". " + str(b, "description") + " This page is made-up text for trying the reader."});
            }
            addBook(b, chapters);
        }
        for (JsonElement e : catalogue.getAsJsonArray("partitionedBooks")) {
            JsonObject b = e.getAsJsonObject();
            b.addProperty("partitioned", true);
            if (!b.has("year")) {
                b.addProperty("year", today.getYear());
            }
            List<String[]> chapters = new ArrayList<>();
            for (JsonElement s : b.getAsJsonArray("sections")) {
                JsonObject section = s.getAsJsonObject();
                if (!section.has("date")) {
                    section.addProperty("date", today.plusDays(section.get("dayOffset").getAsLong()).toString());
                }
                StringBuilder text = new StringBuilder(str(section, "scripture")).append(".");
                for (JsonElement sub : section.getAsJsonArray("subSections")) {
                    text.append(' ').append(str(sub.getAsJsonObject(), "heading")).append(": ")
                            .append(str(sub.getAsJsonObject(), "bodyText"));
                }
                chapters.add(new String[]{str(section, "date") + "  " + str(section, "content"), text.toString()});
            }
            addBook(b, chapters);
        }

        for (JsonElement e : read("payments.json").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            p.addProperty("date", today.atTime(9, 30).minusDays(p.get("daysAgo").getAsLong()).format(STAMP));
            payments.add(p);
        }
        payments.sort(Comparator.comparing(p -> str(p, "date")));

        for (JsonElement e : read("publications.json").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            p.addProperty("publicationDate", today.minusDays(p.get("daysAgo").getAsLong()).toString());
            String path = "publications/" + str(p, "id") + ".png";
            files.put(path, StubFiles.png(str(p, "id"), str(p, "name"), 480, 320));
            p.addProperty("imageUrl", httpBase + "/files/" + path);
            publications.add(p);
        }
        publications.sort(Comparator.comparing((JsonObject p) -> str(p, "publicationDate")).reversed());

        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir.resolve("bibles"), "*.json")) {
            for (Path file : stream) {
                bibles.put(file.getFileName().toString(), read("bibles/" + file.getFileName()).getAsJsonArray());
            }
        }
    }

    private void addBook(JsonObject b, List<String[]> chapters) {
        String id = str(b, "id");
        if (bool(b, "cover")) {
            files.put("covers/" + id + ".png", StubFiles.png(id, str(b, "bookTitle"), 300, 420));
            b.addProperty("coverImageUrl", httpBase + "/files/covers/" + id + ".png");
        }
        String subtitle = str(b, "description") + " (" + str(b, "language") + ", " + b.get("year").getAsInt() + ")";
        files.put("pdf/" + id + ".pdf", StubFiles.pdf(str(b, "bookTitle"), subtitle, chapters, "The end."));
        files.put("pdf/" + id + "-preview.pdf", StubFiles.pdf(str(b, "bookTitle"), subtitle,
                chapters.subList(0, Math.min(2, chapters.size())), "The preview ends here. Buy the book to read on."));
        b.addProperty("fullPdfUrl", httpBase + "/files/pdf/" + id + ".pdf");
        b.addProperty("previewPdfUrl", httpsBase + "/files/pdf/" + id + "-preview.pdf");
        books.put(id, b);
    }

    private JsonElement read(String name) throws IOException {
        try (Reader reader = Files.newBufferedReader(dir.resolve(name), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        }
    }

    // ------------------------------------------------------------------ served files

    synchronized byte[] file(String path) {
        return files.get(path);
    }

    synchronized Reply bibleFile(String name) {
        JsonArray bible = bibles.get(name);
        return bible == null ? error(404, "Bible not found.") : new Reply(200, bible);
    }

    // ------------------------------------------------------------------ the app server's routes

    synchronized Reply handle(String route, JsonObject body) {
        switch (route) {
            case "Users/RegisterUser": return register(body);
            case "Users/VerifyAccount": return verify(body);
            case "Users/LoginUser": return login(body);
            case "Users/RequestPasswordReset": return requestReset(body);
            case "Users/ResetPassword": return resetPassword(body);
            case "Users/UpdateDeviceID": return updateDeviceId(body);
            case "Books/GetAllBooks": return bookLists(body, true, true);
            case "Books/GetSingleBooks": return bookLists(body, true, false);
            case "Books/GetPartitionedBooks": return bookLists(body, false, true);
            case "Books/GetSingleBookDetails": return bookDetails(body, false);
            case "Books/GetPartitionedBookDetails": return bookDetails(body, true);
            case "Books/GetMemberBooks": return memberBooks(body);
            case "Payments/InitiatePayment": return initiatePayment(body);
            case "Payments/MakePayment": return makePayment(body);
            case "Payments/PayWithMobileMoney": return payWithMobileMoney(body);
            case "Payments/CheckBookPurchaseStatus": return purchaseStatus(body);
            case "Payments/SaveFailedPayment": return saveFailedPayment(body);
            case "Payments/GetMemberPayments": return memberPayments(body);
            case "Publications/GetPublications": return publicationList(body);
            case "Publications/GetPublicationDetail": return publicationDetail(body);
            default: return error(404, "No such route: " + route);
        }
    }

    // users

    private Reply register(JsonObject b) {
        String username = str(b, "username");
        String password = str(b, "password");
        String email = str(b, "email");
        String phone = str(b, "phoneNumber");
        if (blank(username) || blank(password) || blank(email) || blank(phone)) {
            return error(400, "Username, password, email and phone number are required.");
        }
        if (users.containsKey(key(username))) {
            return error(400, "Username exists.");
        }
        if (findUser(u -> email.equalsIgnoreCase(str(u, "email"))) != null) {
            return error(400, "Email address exists.");
        }
        if (findUser(u -> samePhone(str(u, "phoneNumber"), phone) || samePhone(phone, str(u, "phoneNumber"))) != null) {
            return error(400, "Phone Number exists.");
        }
        String code = str(b, "countryCode");
        JsonObject u = new JsonObject();
        u.addProperty("username", username.trim());
        u.addProperty("fullName", str(b, "fullName"));
        u.addProperty("password", password);
        u.addProperty("email", email.trim());
        u.addProperty("phoneNumber", digits(phone));
        u.addProperty("country", code == null ? null : COUNTRIES.getOrDefault(digits(code), "+" + digits(code)));
        u.addProperty("deviceId", str(b, "deviceId"));
        u.addProperty("verified", false);
        users.put(key(username), u);
        return userReply(u, null);
    }

    private Reply verify(JsonObject b) {
        JsonObject u = users.get(key(str(b, "username")));
        if (u == null || !samePhone(str(u, "phoneNumber"), str(b, "phoneNumber"))) {
            return error(400, "No account with that username and phone number.");
        }
        u.addProperty("verified", true);
        if (str(b, "deviceId") != null) {
            u.addProperty("deviceId", str(b, "deviceId"));
        }
        return userReply(u, null);
    }

    private Reply login(JsonObject b) {
        String name = str(b, "username");
        JsonObject u = name == null ? null : users.getOrDefault(key(name),
                findUser(x -> name.trim().equalsIgnoreCase(str(x, "email"))));
        if (u == null || !str(u, "password").equals(str(b, "password"))) {
            return error(401, "Wrong username or password.");
        }
        if (!bool(u, "verified")) {
            return error(403, "Account not verified.");
        }
        if (str(b, "deviceId") != null) {
            u.addProperty("deviceId", str(b, "deviceId"));
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, str(u, "username"));
        return userReply(u, token);
    }

    private Reply requestReset(JsonObject b) {
        String phone = str(b, "phoneNumber");
        JsonObject u = findUser(x -> samePhone(str(x, "phoneNumber"), phone));
        if (u == null) {
            return error(400, "Phone Number not found.");
        }
        String token = UUID.randomUUID().toString();
        resetTokens.put(token, str(u, "username"));
        return userReply(u, token);
    }

    private Reply resetPassword(JsonObject b) {
        String token = str(b, "apiToken");
        String password = str(b, "password");
        JsonObject u = token == null ? null : users.get(key(resetTokens.get(token)));
        if (u == null || !samePhone(str(u, "phoneNumber"), str(b, "phoneNumber"))) {
            return error(400, "Invalid or used reset token.");
        }
        if (blank(password)) {
            return error(400, "Password is required.");
        }
        resetTokens.remove(token);
        u.addProperty("password", password);
        u.addProperty("verified", true);
        return userReply(u, null);
    }

    private Reply updateDeviceId(JsonObject b) {
        JsonObject u = users.get(key(auth(b)));
        if (u == null) {
            return unauthorized();
        }
        u.addProperty("deviceId", str(b, "deviceId"));
        return userReply(u, null);
    }

    // books

    private Reply bookLists(JsonObject b, boolean single, boolean partitioned) {
        String term = str(b, "searchTerm");
        String needle = term == null ? "" : term.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> singles = new ArrayList<>();
        List<JsonObject> parts = new ArrayList<>();
        for (JsonObject book : books.values()) {
            if (str(book, "bookTitle").toLowerCase(Locale.ROOT).contains(needle)) {
                (bool(book, "partitioned") ? parts : singles).add(book);
            }
        }
        JsonObject out = new JsonObject();
        if (single) {
            out.add("singleBooks", bookItems(page(singles, b)));
        }
        if (partitioned) {
            out.add("partitionedBooks", bookItems(page(parts, b)));
        }
        return new Reply(200, out);
    }

    private Reply bookDetails(JsonObject b, boolean partitioned) {
        JsonObject book = books.get(String.valueOf(str(b, "id")));
        if (book == null || bool(book, "partitioned") != partitioned) {
            return error(404, "Book not found.");
        }
        JsonObject detail = bookItem(book);
        detail.remove("partitioned");
        detail.addProperty("fullPdfUrl", str(book, "fullPdfUrl"));
        detail.addProperty("fullBookinfo", str(book, "fullBookinfo"));
        JsonObject out = new JsonObject();
        if (partitioned) {
            JsonArray sections = new JsonArray();
            for (JsonElement e : book.getAsJsonArray("sections")) {
                JsonObject s = e.getAsJsonObject();
                JsonObject section = new JsonObject();
                section.addProperty("id", str(s, "id"));
                section.addProperty("scheduledDate", str(s, "date"));
                section.addProperty("scripture", str(s, "scripture"));
                section.addProperty("content", str(s, "content"));
                section.addProperty("questions", str(s, "questions"));
                section.add("subSections", s.getAsJsonArray("subSections").deepCopy());
                sections.add(section);
            }
            detail.add("bookSections", sections);
            out.add("partitionedBook", detail);
        } else {
            out.add("singleBook", detail);
        }
        return new Reply(200, out);
    }

    private Reply memberBooks(JsonObject b) {
        String user = auth(b);
        if (user == null) {
            return unauthorized();
        }
        JsonArray singles = new JsonArray();
        JsonArray parts = new JsonArray();
        for (JsonObject book : books.values()) {
            if (owns(user, str(book, "id"))) {
                (bool(book, "partitioned") ? parts : singles).add(bookItem(book));
            }
        }
        JsonObject out = new JsonObject();
        out.add("singleBooks", singles);
        out.add("partitionedBooks", parts);
        return new Reply(200, out);
    }

    private JsonArray bookItems(List<JsonObject> list) {
        JsonArray items = new JsonArray();
        for (JsonObject book : list) {
            items.add(bookItem(book));
        }
        return items;
    }

    private JsonObject bookItem(JsonObject book) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"id", "bookTitle", "year", "language", "coverImageUrl", "price",
                "partitioned", "description", "previewPdfUrl"}) {
            if (book.has(field)) {
                item.add(field, book.get(field));
            }
        }
        return item;
    }

    // payments

    private Reply initiatePayment(JsonObject b) {
        String user = auth(b);
        if (user == null) {
            return unauthorized();
        }
        JsonObject book = books.get(String.valueOf(str(b, "bookId")));
        if (book == null) {
            return error(404, "Book not found.");
        }
        if (owns(user, str(book, "id"))) {
            return error(409, "You already own this book.");
        }
        JsonObject p = newPayment(user, book, "CARD", str(b, "details"));
        return paymentReply(p);
    }

    /** Settles a transaction: only an amount under the free threshold ever becomes paid here. */
    private Reply makePayment(JsonObject b) {
        String user = auth(b);
        if (user == null) {
            return unauthorized();
        }
        JsonObject p = findPayment(user, str(b, "transactionId"));
        if (p == null) {
            return error(404, "Transaction not found.");
        }
        if (str(b, "details") != null) {
            p.addProperty("details", str(b, "details"));
        }
        if (!"SUCCEEDED".equals(str(p, "status")) && p.get("amount").getAsFloat() < FREE_THRESHOLD) {
            p.addProperty("status", "SUCCEEDED");
            p.addProperty("method", "FREE");
        }
        if (!"SUCCEEDED".equals(str(p, "status"))) {
            return error(402, "The payment provider has not confirmed this payment.");
        }
        return paymentReply(p);
    }

    /** Starts a mobile-money payment; it stays PENDING, as no provider ever confirms it here. */
    private Reply payWithMobileMoney(JsonObject b) {
        String user = auth(b);
        if (user == null) {
            return unauthorized();
        }
        JsonObject book = books.get(String.valueOf(str(b, "bookId")));
        if (book == null) {
            return error(404, "Book not found.");
        }
        if (owns(user, str(book, "id"))) {
            JsonObject out = new JsonObject();
            out.addProperty("status", 200);
            out.addProperty("paymentStatus", "SUCCEEDED");
            out.add("payment", paymentJson(latestPayment(user, str(book, "id"))));
            return new Reply(200, out);
        }
        JsonObject p = newPayment(user, book, "MOBILE_MONEY", str(b, "details"));
        p.addProperty("phoneNumber", digits(str(b, "phoneNumber")));
        return paymentReply(p);
    }

    private Reply purchaseStatus(JsonObject b) {
        String user = auth(b);
        if (user == null) {
            return unauthorized();
        }
        String bookId = str(b, "bookId");
        if (!books.containsKey(String.valueOf(bookId))) {
            return error(404, "Book not found.");
        }
        JsonObject latest = latestPayment(user, bookId);
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        // Owned wins over a later pending or failed attempt; no payment at all reads as FAILED.
        out.addProperty("paymentStatus", owns(user, bookId) ? "SUCCEEDED" : latest == null ? "FAILED" : str(latest, "status"));
        out.add("payment", latest == null ? JsonNull.INSTANCE : paymentJson(latest));
        return new Reply(200, out);
    }

    private Reply saveFailedPayment(JsonObject b) {
        String user = auth(b);
        if (user == null) {
            return unauthorized();
        }
        JsonObject p = findPayment(user, str(b, "transactionId"));
        if (p == null) {
            return error(404, "Transaction not found.");
        }
        String status = str(b, "status") == null ? "FAILED" : str(b, "status").toUpperCase(Locale.ROOT);
        if (!status.equals("PENDING") && !status.equals("FAILED")) {
            return error(400, "A failed payment can only be PENDING or FAILED.");
        }
        if (!"SUCCEEDED".equals(str(p, "status"))) {
            p.addProperty("status", status);
        }
        p.addProperty("details", str(b, "details"));
        return paymentReply(p);
    }

    private Reply memberPayments(JsonObject b) {
        String user = auth(b);
        if (user == null) {
            return unauthorized();
        }
        List<JsonObject> mine = new ArrayList<>();
        for (int i = payments.size() - 1; i >= 0; i--) {
            if (user.equalsIgnoreCase(str(payments.get(i), "username"))) {
                mine.add(payments.get(i));
            }
        }
        mine.sort(Comparator.comparing((JsonObject p) -> str(p, "date")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject p : page(mine, b)) {
            list.add(paymentJson(p));
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.add("payments", list);
        return new Reply(200, out);
    }

    private JsonObject newPayment(String user, JsonObject book, String method, String details) {
        LocalDateTime now = LocalDateTime.now();
        JsonObject p = new JsonObject();
        p.addProperty("transactionId", String.format("SU-%s-%04d",
                now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")), ++sequence));
        p.addProperty("username", user);
        p.addProperty("bookId", str(book, "id"));
        p.addProperty("amount", book.get("price").getAsFloat());
        p.addProperty("method", method);
        p.addProperty("status", "PENDING");
        p.addProperty("details", details);
        p.addProperty("date", now.format(STAMP));
        payments.add(p);
        return p;
    }

    private JsonObject findPayment(String user, String transactionId) {
        for (JsonObject p : payments) {
            if (str(p, "transactionId").equals(transactionId) && user.equalsIgnoreCase(str(p, "username"))) {
                return p;
            }
        }
        return null;
    }

    private JsonObject latestPayment(String user, String bookId) {
        JsonObject latest = null;
        for (JsonObject p : payments) {
            if (user.equalsIgnoreCase(str(p, "username")) && str(p, "bookId").equals(bookId)) {
                latest = p;
            }
        }
        return latest;
    }

    private boolean owns(String user, String bookId) {
        for (JsonObject p : payments) {
            if (user.equalsIgnoreCase(str(p, "username")) && str(p, "bookId").equals(bookId)
                    && "SUCCEEDED".equals(str(p, "status"))) {
                return true;
            }
        }
        return false;
    }

    private Reply paymentReply(JsonObject p) {
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.addProperty("paymentStatus", str(p, "status"));
        out.add("payment", paymentJson(p));
        return new Reply(200, out);
    }

    private JsonObject paymentJson(JsonObject p) {
        JsonObject book = books.get(str(p, "bookId"));
        float amount = p.get("amount").getAsFloat();
        JsonObject out = new JsonObject();
        out.addProperty("transactionId", str(p, "transactionId"));
        out.addProperty("bookId", str(p, "bookId"));
        out.addProperty("bookName", book == null ? str(p, "bookId") : str(book, "bookTitle"));
        out.addProperty("amount", amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount));
        out.addProperty("paymentDate", str(p, "date"));
        out.addProperty("status", str(p, "status"));
        out.addProperty("paymentMethod", str(p, "method"));
        out.addProperty("details", str(p, "details"));
        return out;
    }

    // For test code only (reached through StubServer's hooks, never through a route).
    synchronized String deviceIdOf(String username) {
        JsonObject u = users.get(key(username));
        return u == null ? null : str(u, "deviceId");
    }

    synchronized void withdrawBook(String bookId) {
        books.remove(bookId);
    }

    /** Settles the user's latest unsettled payment for the book, or records a settled one. */
    synchronized String markPurchasePaid(String username, String bookId) {
        JsonObject u = users.get(key(username));
        JsonObject book = books.get(String.valueOf(bookId));
        if (u == null || book == null) {
            return null;
        }
        JsonObject p = latestPayment(str(u, "username"), bookId);
        if (p == null || "SUCCEEDED".equals(str(p, "status"))) {
            p = newPayment(str(u, "username"), book, "TEST", "Marked paid by test code");
        }
        p.addProperty("status", "SUCCEEDED");
        return str(p, "transactionId");
    }

    // publications

    private Reply publicationList(JsonObject b) {
        if (str(b, "apiToken") != null && auth(b) == null) {
            return unauthorized();
        }
        JsonArray list = new JsonArray();
        for (JsonObject p : page(publications, b)) {
            list.add(publicationJson(p));
        }
        JsonObject out = new JsonObject();
        out.add("publications", list);
        return new Reply(200, out);
    }

    private Reply publicationDetail(JsonObject b) {
        if (str(b, "apiToken") != null && auth(b) == null) {
            return unauthorized();
        }
        for (JsonObject p : publications) {
            if (str(p, "id").equals(str(b, "id"))) {
                JsonObject out = new JsonObject();
                out.add("publication", publicationJson(p));
                return new Reply(200, out);
            }
        }
        return error(404, "Publication not found.");
    }

    private JsonObject publicationJson(JsonObject p) {
        JsonObject out = new JsonObject();
        for (String field : new String[]{"id", "name", "description", "imageUrl", "author", "publicationDate"}) {
            out.add(field, p.get(field));
        }
        return out;
    }

    // ------------------------------------------------------------------ scripture

    /** A verse ("JHN.3.16") or a chapter ("JHN.3") of the Bible behind a scripture id. */
    synchronized Reply scripture(String scriptureId, String kind, String passageId) {
        JsonArray bible = bibles.get(SCRIPTURE_BIBLES.getOrDefault(scriptureId, ""));
        if (bible == null) {
            return error(404, "Bible not found.");
        }
        boolean verse = kind.equals("verses");
        String[] parts = passageId.split("\\.");
        if (parts.length != (verse ? 3 : 2)) {
            return error(400, "Malformed id: " + passageId);
        }
        int b = -1;
        for (int i = 0; i < bible.size(); i++) {
            if (str(bible.get(i).getAsJsonObject(), "abbrev").equalsIgnoreCase(parts[0])) {
                b = i;
            }
        }
        int c;
        int v;
        try {
            c = Integer.parseInt(parts[1]);
            v = verse ? Integer.parseInt(parts[2]) : 1;
        } catch (NumberFormatException e) {
            return error(400, "Malformed id: " + passageId);
        }
        if (b < 0 || c < 1 || c > chapters(bible, b).size() || v < 1 || v > chapters(bible, b).get(c - 1).getAsJsonArray().size()) {
            return error(404, "No such passage: " + passageId);
        }
        JsonObject book = bible.get(b).getAsJsonObject();
        JsonArray verses = chapters(bible, b).get(c - 1).getAsJsonArray();
        JsonObject data = new JsonObject();
        data.addProperty("id", passageId.toUpperCase(Locale.ROOT));
        data.addProperty("bibleId", scriptureId);
        String name = str(book, "name");
        if (verse) {
            data.addProperty("reference", name + " " + c + ":" + v);
            data.addProperty("content", "[" + v + "] " + verses.get(v - 1).getAsString());
        } else {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < verses.size(); i++) {
                text.append(i == 0 ? "" : " ").append('[').append(i + 1).append("] ").append(verses.get(i).getAsString());
            }
            data.addProperty("reference", name + " " + c);
            data.addProperty("content", text.toString());
        }
        data.add("next", pointer(bible, verse, b, c, v, +1));
        data.add("previous", pointer(bible, verse, b, c, v, -1));
        JsonObject out = new JsonObject();
        out.add("data", data);
        return new Reply(200, out);
    }

    /** The passage one step away in reading order (across chapters and books), or null at the ends. */
    private JsonElement pointer(JsonArray bible, boolean verse, int b, int c, int v, int step) {
        if (verse) {
            v += step;
            if (v < 1 || v > chapters(bible, b).get(c - 1).getAsJsonArray().size()) {
                c += step;
                v = 0;
            }
        } else {
            c += step;
        }
        if (c < 1 || c > chapters(bible, b).size()) {
            b += step;
            if (b < 0 || b >= bible.size()) {
                return JsonNull.INSTANCE;
            }
            c = step > 0 ? 1 : chapters(bible, b).size();
        }
        if (verse && v == 0) {
            v = step > 0 ? 1 : chapters(bible, b).get(c - 1).getAsJsonArray().size();
        }
        JsonObject p = new JsonObject();
        String abbrev = str(bible.get(b).getAsJsonObject(), "abbrev").toUpperCase(Locale.ROOT);
        p.addProperty("id", abbrev + "." + c + (verse ? "." + v : ""));
        return p;
    }

    private static JsonArray chapters(JsonArray bible, int book) {
        return bible.get(book).getAsJsonObject().getAsJsonArray("chapters");
    }

    // ------------------------------------------------------------------ helpers

    /** The username that the body's apiToken belongs to (and matches the body's username, if any). */
    private String auth(JsonObject b) {
        String token = str(b, "apiToken");
        String user = token == null ? null : tokens.get(token);
        String given = str(b, "username");
        if (user == null || given != null && !given.trim().equalsIgnoreCase(user)) {
            return null;
        }
        return user;
    }

    private JsonObject findUser(Predicate<JsonObject> test) {
        for (JsonObject u : users.values()) {
            if (test.test(u)) {
                return u;
            }
        }
        return null;
    }

    private Reply userReply(JsonObject u, String token) {
        JsonObject user = new JsonObject();
        for (String field : new String[]{"username", "fullName", "email", "phoneNumber", "country", "imageUrl"}) {
            if (u.has(field)) {
                user.add(field, u.get(field));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("apiToken", token);
        out.add("user", user);
        return new Reply(200, out);
    }

    /** The slice that the body's offset and limit ask for (limit 20 when none, at most 100). */
    private static <T> List<T> page(List<T> list, JsonObject b) {
        int offset = Math.max(0, integer(b, "offset", 0));
        int limit = integer(b, "limit", 20);
        limit = limit <= 0 ? 20 : Math.min(limit, 100);
        return offset >= list.size() ? List.of() : list.subList(offset, Math.min(list.size(), offset + limit));
    }

    static Reply error(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status", String.valueOf(code));
        out.addProperty("message", message);
        return new Reply(code, out);
    }

    private static Reply unauthorized() {
        return error(401, "Missing or unknown apiToken.");
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static int integer(JsonObject o, String field, int fallback) {
        try {
            JsonElement e = o.get(field);
            return e == null || e.isJsonNull() ? fallback : e.getAsInt();
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String key(String username) {
        return username == null ? "" : username.trim().toLowerCase(Locale.ROOT);
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** Same number, allowing the given one to lack the country code ("0700..." for "256700..."). */
    private static boolean samePhone(String stored, String given) {
        String a = digits(stored);
        String b = digits(given).replaceFirst("^0+", "");
        return !a.isEmpty() && b.length() >= 7 && (a.equals(b) || a.endsWith(b));
    }
}
