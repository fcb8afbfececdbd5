// Stands in for the app's own backend server: the data that server keeps (members, their wallets,
// inbox, receipts and pending notifications, the reward catalogue, banners, services, receipt form
// lists, feedback questions) and the seed a fresh server starts with.
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class State {

    public static final String DEMO_EMAIL = "demo@example.com";
    public static final String DEMO_PASSWORD = "password123";

    public static final class Merchant {
        public final String id, name, category, subCategory, email, website, about;

        Merchant(String id, String name, String category, String subCategory, String email, String website, String about) {
            this.id = id; this.name = name; this.category = category; this.subCategory = subCategory;
            this.email = email; this.website = website; this.about = about;
        }
    }

    public static final class Category {
        public final String id, name;

        public Category(String id, String name) {
            this.id = id; this.name = name;
        }
    }

    /** type 1 card "rm", 2 card "rs", 3 voucher "rv", 4 gift voucher; categoryId null = not in the catalogue. */
    public static final class Program {
        public final String id;
        public final int type;
        public final String categoryId, merchantId, name;
        public final int points;
        public final String price, benefits, terms;

        public Program(String id, int type, String categoryId, String merchantId, String name, int points, String price, String benefits, String terms) {
            this.id = id; this.type = type; this.categoryId = categoryId; this.merchantId = merchantId;
            this.name = name; this.points = points; this.price = price; this.benefits = benefits; this.terms = terms;
        }
    }

    public static final class Banner {
        public final String id, title, description, type, details, label;

        Banner(String id, String title, String description, String type, String details, String label) {
            this.id = id; this.title = title; this.description = description; this.type = type; this.details = details;
            this.label = label;
        }
    }

    public static final class Service {
        public final String id, categoryId, name, description;

        Service(String id, String categoryId, String name, String description) {
            this.id = id; this.categoryId = categoryId; this.name = name; this.description = description;
        }
    }

    /** A retailer with its outlets, a product with its categories, or a promoter (no subs). */
    public static final class Choice {
        public final String id, name;
        public final Map<String, String> subs;

        Choice(String id, String name, Map<String, String> subs) {
            this.id = id; this.name = name; this.subs = subs;
        }
    }

    public static final class Question {
        public final String id, text, type, options;

        Question(String id, String text, String type, String options) {
            this.id = id; this.text = text; this.type = type; this.options = options;
        }
    }

    public static final class Holding {
        public final int id;
        public final Program program;
        public final String serial, memberId, downloaded, expiry;
        public String stripes = "0";
        public boolean redeemed;

        Holding(int id, Program program, String serial, String memberId, String downloaded, String expiry) {
            this.id = id; this.program = program; this.serial = serial; this.memberId = memberId;
            this.downloaded = downloaded; this.expiry = expiry;
        }

        public String code() {
            return program.type == 1 ? "rm" : program.type == 2 ? "rs" : "rv";
        }
    }

    public static final class Account {
        public final String id;
        public String email, password, name, surname = "", gender, dob, mobile, verified = "0", promotion,
                address = "", postal = "", referrer = "", tier = "Silver", imei = "";
        public int points, deviceTokenId;
        public final List<Holding> wallet = new ArrayList<>();
        public final List<Message> inbox = new ArrayList<>();
        public final List<Receipt> receipts = new ArrayList<>();
        public final List<Notice> pending = new ArrayList<>();
        public final List<String> log = new ArrayList<>();

        Account(String id, String email, String password, String name, String gender, String dob, String mobile,
                String promotion) {
            this.id = id; this.email = email; this.password = password; this.name = name; this.gender = gender;
            this.dob = dob; this.mobile = mobile; this.promotion = promotion;
        }
    }

    public static final class Message {
        public final int id, subType;
        public final Merchant merchant;
        public final String title, body, date, validUntil;
        public boolean read;

        Message(int id, Merchant merchant, String title, String body, String date, String validUntil, int subType) {
            this.id = id; this.merchant = merchant; this.title = title; this.body = body; this.date = date;
            this.validUntil = validUntil; this.subType = subType;
        }
    }

    public static final class Receipt {
        public final int id;
        public final String submitted, retailerId, outletId, receiptNo, receiptDate, amount, srotype, productDetails,
                promoterId;
        public final byte[] photo;
        /** 1 processing, 2 successful, 3 declined */
        public int status = 1;
        public String reason = "Your receipt is being reviewed", credited = "none";
        /** receipt points, self-help bonus, first-purchase bonus, birthday bonus */
        public int[] points = {0, 0, 0, 0};
        public final List<String> reports = new ArrayList<>();

        Receipt(int id, String submitted, String retailerId, String outletId, String receiptNo, String receiptDate,
                String amount, String srotype, String productDetails, String promoterId, byte[] photo) {
            this.id = id; this.submitted = submitted; this.retailerId = retailerId; this.outletId = outletId;
            this.receiptNo = receiptNo; this.receiptDate = receiptDate; this.amount = amount; this.srotype = srotype;
            this.productDetails = productDetails; this.promoterId = promoterId; this.photo = photo;
        }

        public int total() {
            return points[0] + points[1] + points[2] + points[3];
        }
    }

    /** A server-driven notification waiting for one device (deviceTokenId 0: any device of the member). */
    public static final class Notice {
        public final int id, deviceTokenId;
        public final String format, message;

        Notice(int id, int deviceTokenId, String format, String message) {
            this.id = id; this.deviceTokenId = deviceTokenId; this.format = format; this.message = message;
        }
    }

    public final String base;
    public final Map<String, Merchant> merchants = new LinkedHashMap<>();
    public final List<Category> categories = new ArrayList<>();
    public final Map<String, Program> programs = new LinkedHashMap<>();
    public final List<Banner> banners = new ArrayList<>();
    /** Reward tiers of a programme (points, reward) and a merchant's outlets (id, name, building, address, lat, lon, hours, phone). */
    public final Map<String, Map<String, String>> tiers = new LinkedHashMap<>();
    public final Map<String, List<String[]>> outlets = new LinkedHashMap<>();
    public final List<Service> services = new ArrayList<>();
    public final List<Choice> retailers = new ArrayList<>();
    public final List<Choice> products = new ArrayList<>();
    public final List<Choice> promoters = new ArrayList<>();
    public final List<Question> questions = new ArrayList<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** E-mails the server sent, as "to: text". */
    public final List<String> mails = new ArrayList<>();
    /** Verification codes sent, by phone number. */
    public final Map<String, String> codes = new LinkedHashMap<>();
    /** Feedback received, as "consumer/program: id=answer ...". */
    public final List<String> feedback = new ArrayList<>();
    public final String paidProgramId = "900";
    public final String clubCardId = "600";
    private int seq = 2000;

    State(String base) {
        this.base = base;
        merchant(new Merchant("1", "Demo Rewards", "Membership", "Club", "club@example.com", "www.example.com", "The rewards club of the demo stores."));
        merchant(new Merchant("9", "Demo Cafe", "Food", "Cafe", "cafe@example.com", "www.example.com", "A small cafe serving coffee and light meals."));
        merchant(new Merchant("10", "Demo Cinema", "Lifestyle", "Cinema", "cinema@example.com", "www.example.com", "Six screens in the city centre."));
        merchant(new Merchant("11", "Demo Spa", "Beauty", "Spa", "spa@example.com", "www.example.com", "Massage and facial treatments."));
        categories.add(new Category("1", "Food and Drinks"));
        categories.add(new Category("2", "Lifestyle"));
        categories.add(new Category("3", "Beauty"));
        program(new Program("600", 1, null, "1", "Demo Rewards Card", 0, "0", "Collect points with every receipt", "Card stays valid while you are a member"));
        program(new Program("501", 3, "1", "9", "$5 Dining Voucher", 100, "0", "$5 off any bill", "One voucher per bill"));
        program(new Program("502", 3, "1", "9", "Free Coffee", 50, "0", "One regular coffee", "Not valid with other offers"));
        program(new Program("503", 3, "2", "10", "Cinema Ticket", 300, "0", "One standard ticket", "Subject to seat availability"));
        program(new Program("601", 2, "2", "10", "Cinema Stamp Card", 0, "0", "Every sixth film is free", "One stamp per ticket"));
        program(new Program("504", 3, "3", "11", "Spa Treatment", 800, "0", "A 60 minute massage", "Booking required"));
        program(new Program("900", 3, null, "1", "Gold Membership", 0, "20.00", "Double points for 12 months", "Valid 12 months from payment"));
        tiers.put("601", subs("5", "Free popcorn", "10", "Free movie ticket"));
        outlets.put("9", List.<String[]>of(new String[]{"91", "Demo Cafe Orchard", "Orchard Plaza", "1 Orchard Road", "1.3048", "103.8318", "8am - 10pm", "61110001"}));
        outlets.put("10", List.<String[]>of(new String[]{"101", "Demo Cinema City", "City Mall", "2 City Road", "1.2931", "103.8520", "10am - 1am", "61110002"}));
        outlets.put("11", List.<String[]>of(new String[]{"111", "Demo Spa Bugis", "Bugis Junction", "3 Victoria Street", "1.2990", "103.8550", "10am - 9pm", "61110003"}));
        banners.add(new Banner("1", "Double points weekend", "Earn double points on every receipt this weekend", "triggerurl", base + "/pages/banner/1", "Double points"));
        banners.add(new Banner("2", "Member services", "Services for members", "normal", "", "Member services"));
        banners.add(new Banner("3", "Call us", "Our hotline answers from 9 to 6", "triggerphone", "61234567", ""));
        banners.add(new Banner("4", "Write to us", "Questions about your points", "triggeremail", "support@example.com", "Write to us"));
        banners.add(new Banner("5", "Birthday treat", "A treat in your birthday month", "onesubbanner", "item_id:11~main_category_id:2~title:Birthday treat", "Birthday treat"));
        banners.add(new Banner("6", "Road assist", "Our road assist team is on its way to you", "roadassistwithoutcall", "", "Road assist"));
        services.add(new Service("11", "2", "Birthday treat", "A free dessert in your birthday month"));
        services.add(new Service("12", "2", "Personal shopper", "Book an hour with a shopper"));
        services.add(new Service("13", "2", "Gift wrapping", "Free gift wrapping at any counter"));
        retailers.add(new Choice("5", "Demo Mart", subs("51", "Orchard", "52", "Tampines")));
        retailers.add(new Choice("6", "Demo Pharmacy", subs("61", "Jurong", "62", "Bedok")));
        products.add(new Choice("1", "Cleanser", subs("11", "Foam", "12", "Gel")));
        products.add(new Choice("2", "Moisturiser", subs("21", "Cream", "22", "Lotion")));
        promoters.add(new Choice("7", "Amy", Map.of()));
        promoters.add(new Choice("8", "Ben", Map.of()));
        questions.add(new Question("1", "How would you rate your visit?", "start_rate", "1,2,3,4,5"));
        questions.add(new Question("2", "Would you visit again?", "button", "Yes,No"));
        questions.add(new Question("3", "What did you buy?", "multiple_option", "Food,Drinks,Gifts"));
        questions.add(new Question("4", "Anything else to tell us?", "text_field", "none"));

        Account demo = new Account("1001", DEMO_EMAIL, DEMO_PASSWORD, "Demo Member", "female", "15-06-1990",
                "65,91234567", "1");
        demo.surname = "Tan"; demo.verified = "1"; demo.address = "1 Demo Road"; demo.postal = "123456"; demo.points = 198;
        accounts.put(demo.id, demo);
        give(demo, programs.get(clubCardId));
        give(demo, programs.get("502"));
        Merchant club = merchants.get("1"), cafe = merchants.get("9");
        demo.inbox.add(new Message(next(), club, "Welcome to Demo Rewards", "Thank you for joining. Show your card at the counter to collect points.", "02-01-2024", "none", 3));
        demo.inbox.add(new Message(next(), cafe, "Coffee week", "Pay for one coffee and get the second at half price.", "10-03-2024", "31-12-2099", 2));
        demo.inbox.add(new Message(next(), club, "Your points", "Submit your receipts within 30 days to collect points.", "14-05-2024", "none", 3));
        demo.inbox.get(0).read = true;
        review(receipt(demo, "5", "51", "R1001", "02-05-2024", "42.50", "1", "", "", null), true, "");
        review(receipt(demo, "6", "61", "R1002", "06-05-2024", "18.00", "1", "", "", null), false, "The receipt photo is not readable");
        receipt(demo, "5", "52", "R1003", "12-05-2024", "30.00", "1", "", "", null);
    }

    private static Map<String, String> subs(String... idName) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < idName.length; i += 2) m.put(idName[i], idName[i + 1]);
        return m;
    }

    private void merchant(Merchant m) { merchants.put(m.id, m); }

    private void program(Program p) { programs.put(p.id, p); }

    public synchronized int next() { return ++seq; }

    public synchronized Account account(String id) { return id == null ? null : accounts.get(id.trim()); }

    public synchronized Account byEmail(String email) {
        for (Account a : accounts.values())
            if (a.email.equalsIgnoreCase(email == null ? "" : email.trim())) return a;
        return null;
    }

    public synchronized Account addAccount(String email, String password, String name, String gender, String dob,
                                           String mobile, String promotion) {
        Account a = new Account(String.valueOf(next()), email.trim(), password, name, gender, dob, mobile, promotion);
        accounts.put(a.id, a);
        log(a, "Joined");
        return a;
    }

    /** Sends the member an unread inbox message from a merchant. */
    public synchronized Message inbox(Account a, String merchantId, String title, String body) {
        Message m = new Message(next(), merchants.get(merchantId), title, body, now("dd-MM-yyyy"), "none", 3);
        a.inbox.add(0, m);
        return m;
    }

    /** Puts a programme into the member's wallet: vouchers get a new serial, cards a member id. */
    public synchronized Holding give(Account a, Program p) {
        int id = next();
        boolean voucher = p.type >= 3;
        Holding h = new Holding(id, p, voucher ? String.valueOf(70000 + id) : "0",
                voucher ? "0" : String.valueOf(100000 + id), now("yyyy-MM-dd HH:mm:ss"),
                voucher ? LocalDateTime.now().plusDays(90).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) : "31-12-2099");
        a.wallet.add(h);
        return h;
    }

    public synchronized Receipt receipt(Account a, String retailerId, String outletId, String receiptNo, String receiptDate,
                                        String amount, String srotype, String productDetails, String promoterId, byte[] photo) {
        Receipt r = new Receipt(next(), now("dd-MM-yyyy HH:mm"), retailerId, outletId, receiptNo, receiptDate, amount,
                srotype, productDetails, promoterId, photo);
        a.receipts.add(0, r);
        log(a, "Receipt " + receiptNo + " submitted");
        return r;
    }

    /** The back office's review: an accepted receipt credits its points, a declined one keeps the reason. */
    public synchronized Receipt review(Receipt r, boolean accepted, String reason) {
        Account a = null;
        for (Account x : accounts.values()) if (x.receipts.contains(r)) a = x;
        if (!accepted) {
            r.status = 3;
            r.reason = reason;
            return r;
        }
        boolean first = true;
        for (Receipt x : a.receipts) if (x.status == 2) first = false;
        double amount;
        try { amount = Double.parseDouble(r.amount); } catch (Exception e) { amount = 0; }
        r.points = new int[]{(int) amount, "2".equals(r.srotype) ? 5 : 0, first ? 10 : 0,
                a.dob.length() >= 5 && r.receiptDate.length() >= 5 && a.dob.substring(3, 5).equals(r.receiptDate.substring(3, 5)) ? 10 : 0};
        r.status = 2;
        r.reason = "none";
        r.credited = now("dd-MM-yyyy HH:mm");
        a.points += r.total();
        log(a, "Receipt " + r.receiptNo + " credited " + r.total() + " points");
        return r;
    }

    /** Queues a server-driven notification (its format, e.g. "1stepcard:type:sct;"; a bundle lists its items after it, each after a '*'). */
    public synchronized Notice notify(Account a, int deviceTokenId, String format, String message) {
        Notice n = new Notice(next(), deviceTokenId, format, message);
        a.pending.add(n);
        return n;
    }

    synchronized void log(Account a, String text) {
        a.log.add(now("dd-MM-yyyy HH:mm") + " " + text);
    }

    static String now(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }
}
