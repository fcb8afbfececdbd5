// Stands in for the app's own backend server: the replies to its commands and its web pages,
// each computed from the request and the kept State.
package stubserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.stream.Collectors;

import stubserver.State.Account;
import stubserver.State.Holding;
import stubserver.State.Merchant;
import stubserver.State.Message;
import stubserver.State.Notice;
import stubserver.State.Program;
import stubserver.State.Receipt;

final class Commands {

    private static final String N = "none*";
    private static final int PAGE = 10;
    private final State st;
    private final Random random = new Random();

    Commands(State st) {
        this.st = st;
    }

    /** The XML reply of a command, or null when the name is no command. */
    String run(String cmd, Map<String, String> f, byte[] photo) {
        Account a = st.account(f.get("consumer_id"));
        switch (cmd) {
            case "FendetorConsumerLoginCmd": return login(f);
            case "serverSendPNSCmd": return registerPns(f);
            case "CMAWalletSyncNewLayoutVersion1": return sync(a, f);
            case "InboxListCmd": return inbox(a, f);
            case "InboxListDetailsCmdVersion1": return inboxDetails(a, f);
            case "PPNCmdVersion1": return notices(a, f);
            case "ConsumerLogoutCmd": return logout(a, f);
            case "FendetorListBrowseBannersCmd": return banners();
            case "FendetorItemListViewCmd": return services(f);
            case "PapparichItemDetailsCmdVersion1": return service(f);
            case "BetimeRewardCatalogBannersCmd": return categories();
            case "BetimeRewardCatalogVouchersCmd": return rewards(f);
            case "FendetorViewProgramDetailsCmd": return rewardDetails(f);
            case "PoketItCmdNewVersion4": return poketIt(a, f);
            case "FendetorMemberPointsCmd": return member(a);
            case "FendetorPaidProgramDetailsCmd": return paidProgram();
            case "BetimeMYSroItemsCmd": return sroItems();
            case "BetimeSROUploadScanningReceiptCmd": return uploadReceipt(a, f, photo);
            case "BetimeSROReceiptHistoryCmd": return receiptHistory(a, f);
            case "FendetorConsumerProfileCmd": return profile(a, f);
            case "ForgotPasswordCmd": return forgotPassword(f);
            case "FendetorConsumerSignUpCmd": return signUp(f);
            case "ConsumerChangePasswordCmd": return changePassword(a, f);
            case "BetimeVerifyPhoneNumberCmd": return verifyPhone(f);
            case "BioDermaRedeemVoucherThroughCMACmd": return redeem(a, f);
            case "CMAPurgeProgramCmd": return purge(a, f);
            case "GiftProgramCmd": return gift(a, f);
            case "FendetorFeedbackQuestionsCmd": return questions();
            case "FendetorCustomerFeedbackCmd": return answers(a, f);
            default: return null;
        }
    }

    // ---- reply grammar ----

    static String info(String... values) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><info>");
        for (int i = 0; i < values.length; i++)
            sb.append("<p").append(i + 1).append('>').append(values[i]).append("</p").append(i + 1).append('>');
        return sb.append("</info>").toString();
    }

    /** Text safe inside one item: no item terminator or line break, XML and '%' escaped. */
    static String esc(Object o) {
        return String.valueOf(o).replace("%", "%25").replace("&", "%26").replace("<", "&lt;").replace(">", "&gt;")
                .replace("*", "").replace('\r', ' ').replace('\n', ' ');
    }

    /** Text for a ':'-split part. */
    private static String part(Object o) {
        return esc(o).replace(":", "");
    }

    private static String items(Object... values) {
        StringBuilder sb = new StringBuilder();
        for (Object v : values) sb.append(esc(v)).append('*');
        return sb.toString();
    }

    private static <T> String col(Collection<T> rows, Function<T, Object> f) {
        StringBuilder sb = new StringBuilder();
        for (T r : rows) sb.append(esc(f.apply(r))).append('*');
        return sb.toString();
    }

    private static String orNone(String s) {
        return s == null || s.isBlank() ? "none" : s;
    }

    private static String ok(String message) {
        return info("1*", items(message));
    }

    private static String no(String message) {
        return info("0*", items(message));
    }

    private static <T> List<T> page(List<T> rows, String pageNumber) {
        int p;
        try { p = Math.max(1, Integer.parseInt(pageNumber.trim())); } catch (Exception e) { p = 1; }
        int from = Math.min(rows.size(), (p - 1) * PAGE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE));
    }

    private String img(String name) {
        return st.base + "/img/" + name + ".png";
    }

    // ---- accounts ----

    private String login(Map<String, String> f) {
        Account a = st.byEmail(f.get("consumer_email"));
        if (a == null || !a.password.equals(f.get("consumer_password")))
            return info("0*", "0*", N, "0*", items("Invalid email or password"), "0*", N, N, N, N, N, N);
        String imei = f.getOrDefault("phone_imei", "");
        String otherDevice = a.deviceTokenId != 0 && !a.imei.equals(imei) ? items(a.id + ":" + a.deviceTokenId) : N;
        a.deviceTokenId = st.next();
        a.imei = imei;
        st.log(a, "Signed in");
        return info("1*", items(a.id), items(orNone(a.name)), items(a.deviceTokenId), items("Welcome back, " + a.name),
                items(a.wallet.size()), otherDevice, items(orNone(a.gender)), items(img("profile-" + a.id)), session(a), N, N);
    }

    private String session(Account a) {
        return a.mobile.isBlank() ? N : part(a.mobile.trim().replace(' ', ',')) + ":" + a.verified + "*";
    }

    /** The sessions named by a sign-in's p7 get a force-logout notification. */
    private String registerPns(Map<String, String> f) {
        int sent = 0;
        for (String item : f.getOrDefault("pns_details", "").split("[*]")) {
            String[] p = item.split(":");
            Account a = p.length == 2 && p[1].matches("[0-9]+") ? st.account(p[0]) : null;
            if (a == null) continue;
            st.notify(a, Integer.parseInt(p[1]), "1stepcard:type:forcelogout;country_index:191;",
                    "You have been signed in on another device");
            sent++;
        }
        return ok(sent + " other device(s) signed out");
    }

    private String logout(Account a, Map<String, String> f) {
        if (a == null) return no("Unknown member");
        if (String.valueOf(a.deviceTokenId).equals(f.get("device_token_id"))) a.deviceTokenId = 0;
        st.log(a, "Signed out");
        return ok("You have signed out");
    }

    private String signUp(Map<String, String> f) {
        String email = f.getOrDefault("email", "").trim(), password = f.getOrDefault("password", "");
        String fail = email.isEmpty() || password.isEmpty() ? "Please enter your email and password"
                : st.byEmail(email) != null ? "This email is already registered" : null;
        if (fail != null) return info("0*", "0*", N, "0*", items(fail), "0*", N, N, N, N);
        Account a = st.addAccount(email, password, f.getOrDefault("full_name", "").trim(), f.getOrDefault("gender", "female"),
                f.getOrDefault("date_of_birth", ""), f.getOrDefault("phone_no", ""), f.getOrDefault("promotion_update_via", ""));
        a.referrer = f.getOrDefault("referrer_no", "");
        a.imei = f.getOrDefault("phone_imei", "");
        a.deviceTokenId = st.next();
        st.give(a, st.programs.get(st.clubCardId));
        return info("1*", items(a.id), items(orNone(a.name)), items(a.deviceTokenId), items("Welcome, " + a.name),
                items(a.wallet.size()), N, items(orNone(a.gender)), items(img("profile-" + a.id)), session(a));
    }

    private String forgotPassword(Map<String, String> f) {
        Account a = st.byEmail(f.get("email"));
        if (a == null) return no("No account is registered with this email");
        st.mails.add(a.email + ": follow the link in this mail to set a new password");
        st.log(a, "Password reset requested");
        return ok("A password reset link has been sent to " + a.email);
    }

    private String changePassword(Account a, Map<String, String> f) {
        String next = f.getOrDefault("consumer_new_password", "");
        if (a == null) return no("Unknown member");
        if (!a.password.equals(f.get("consumer_old_password"))) return no("Your old password is not correct");
        if (next.isEmpty()) return no("Please enter a new password");
        a.password = next;
        st.log(a, "Password changed");
        return ok("Your password has been changed");
    }

    private String verifyPhone(Map<String, String> f) {
        String phone = f.getOrDefault("phone_no", "").trim();
        if (!phone.matches("[0-9]{6,15}")) return info("0*", N, N, items("Please enter a valid mobile number"));
        String code = String.format("%04d", random.nextInt(10000));
        st.codes.put(phone, code);
        return info("1*", items(code), items("A verification code has been sent to " + phone), N);
    }

    private String profile(Account a, Map<String, String> f) {
        if ("2".equals(f.get("action_event"))) {
            if (a == null) return no("Unknown member");
            String name = f.getOrDefault("full_name", "").trim();
            if (name.isEmpty()) return no("Please enter your name");
            a.name = name;
            a.surname = f.getOrDefault("sur_name", a.surname);
            a.gender = f.getOrDefault("gender", a.gender);
            a.dob = f.getOrDefault("date_of_birth", a.dob);
            a.mobile = f.getOrDefault("phone_no", a.mobile);
            a.promotion = f.getOrDefault("promotion_update_via", a.promotion);
            a.address = f.getOrDefault("address", a.address);
            a.postal = f.getOrDefault("postal_code", a.postal);
            st.log(a, "Profile updated");
            return ok("Your profile has been updated");
        }
        if (a == null) return info("0*", N, N, N, N, N, N, N, N);
        return info("1*", items(orNone(a.name)), items(orNone(a.gender)), items(orNone(a.dob)), items(a.email),
                items(orNone(a.mobile)), items(orNone(a.promotion)), items(orNone(a.address)), items(orNone(a.postal)));
    }

    // ---- wallet ----

    private String sync(Account a, Map<String, String> f) {
        if ("88".equals(f.get("action"))) {
            Holding h = a == null ? null : find(a, f.get("program_id"), f.get("voucher_no"));
            return h == null || !h.code().equals(f.get("program_type")) ? info("False*") : record(a, h, h.program.name + " is in your wallet");
        }
        List<Holding> w = a == null ? List.of() : a.wallet;
        if (w.isEmpty()) return info(N, N, N, N, N, N, N);
        return info(col(w, h -> h.program.id), col(w, h -> h.program.merchantId), col(w, h -> h.serial),
                col(w, h -> h.stripes), col(w, h -> h.id), col(w, h -> "191"), col(w, Holding::code));
    }

    /** A card by programme id, a voucher by programme id and serial. */
    private static Holding find(Account a, String programId, String serial) {
        for (Holding h : a.wallet)
            if (h.program.id.equals(programId) && (h.program.type < 3 || h.serial.equals(serial))) return h;
        return null;
    }

    private String record(Account a, Holding h, String prompt) {
        Program p = h.program;
        Merchant m = st.merchants.get(p.merchantId);
        boolean club = p.id.equals(st.clubCardId);
        String points = (club ? 6 : p.type) + ":" + (club ? a.points : p.points) + "*";
        String[] common = {"True*%8%*" + h.downloaded, items(m.name, m.id, m.email, m.website),
                items(img("logo-" + m.id), "1"), items(m.category, m.subCategory), items(img("card-" + p.id)),
                "FFFFFF*", items(p.id, "191", p.id.equals(st.clubCardId) ? "1" : "0"), items(h.expiry),
                items(p.name, "1"), points};
        List<String> r = new ArrayList<>(List.of(common));
        if (p.type < 3) {
            // the club card's tiers: each catalogue voucher, redeemable for its points
            List<Program> tiers = club ? st.programs.values().stream().filter(x -> x.type == 3 && x.categoryId != null)
                    .collect(Collectors.toList()) : List.of();
            r.addAll(List.of(N, items(p.terms), items(p.benefits), club ? col(tiers, x -> x.points) : N,
                    club ? col(tiers, x -> x.name) : N, club ? col(tiers, x -> x.id + ":" + x.id + ":191") : N,
                    items(prompt), N, N, N, N, N, N, items(h.memberId), N));
        } else {
            r.addAll(List.of(items(p.terms), items(p.benefits), items(p.name + " from " + m.name), items(prompt),
                    N, N, N, N, N, N, items(h.serial), N));
        }
        return info(r.toArray(new String[0]));
    }

    /** A refusal in the record layout of the requested type, the message where the app reads it. */
    private static String refuse(boolean card, String message) {
        String[] r = new String[card ? 25 : 22];
        java.util.Arrays.fill(r, N);
        r[0] = "False*";
        r[card ? 16 : 13] = items(message);
        return info(r);
    }

    private String poketIt(Account a, Map<String, String> f) {
        String event = f.getOrDefault("action_event", "");
        boolean card = event.equals("1") || event.equals("2");
        Program p = st.programs.get(f.getOrDefault("program_id", ""));
        if (a == null) return refuse(card, "Please sign in again");
        if ("10".equals(f.get("join_method"))) { // a download a notification announced: the latest holding
            Holding given = null;
            for (Holding x : a.wallet) if (x.program == p) given = x;
            return given == null ? refuse(card, "Nothing to download") : record(a, given, p.name + " has been added to your wallet");
        }
        if (p == null || p.categoryId == null) return refuse(card, "This reward is no longer available");
        if (card != p.type < 3) return refuse(card, "This reward is no longer available");
        Holding held = find(a, p.id, "");
        if (card && held != null) return record(a, held, p.name + " is already in your wallet");
        if (a.points < p.points)
            return refuse(card, "You need " + p.points + " points for " + p.name + ", you have " + a.points);
        a.points -= p.points;
        Holding h = st.give(a, p);
        st.log(a, "Poketed " + p.name + " for " + p.points + " points");
        return record(a, h, p.name + " has been added to your wallet");
    }

    private String redeem(Account a, Map<String, String> f) {
        Holding h = a == null ? null : find(a, f.get("program_id"), f.get("serial_no"));
        if (h == null || h.program.type < 3) return info("0*", items("Voucher not found"), N);
        if (h.redeemed) return info("0*", items("This voucher has already been redeemed"), items(h.serial));
        h.redeemed = true;
        st.log(a, "Redeemed " + h.program.name + " " + h.serial);
        return info("1*", items(h.program.name + " has been redeemed"), items(h.serial));
    }

    private String purge(Account a, Map<String, String> f) {
        String id = f.getOrDefault("program_id", ""), no = f.getOrDefault("member_idorserial_no", "");
        Holding h = null;
        if (a != null) for (Holding x : a.wallet) if (x.program.id.equals(id) && (x.serial.equals(no) || x.memberId.equals(no))) h = x;
        if (h == null) return info("false*");
        a.wallet.remove(h);
        st.log(a, "Removed " + h.program.name + " from the wallet");
        return info("true*");
    }

    private String gift(Account a, Map<String, String> f) {
        Holding h = a == null ? null : find(a, f.get("program_id"), f.get("voucher_no"));
        if (h == null || h.program.type < 3) return no("Voucher not found");
        if (h.redeemed || h.stripes.equals("1")) return no("This voucher can no longer be gifted");
        h.stripes = "1";
        st.log(a, "Gifted " + h.program.name + " " + h.serial);
        return ok("Your voucher is ready to be gifted");
    }

    // ---- inbox and notifications ----

    private String inbox(Account a, Map<String, String> f) {
        List<Message> all = a == null ? List.of() : a.inbox;
        List<Message> rows = page(all, f.getOrDefault("page_number", "1"));
        long unread = all.stream().filter(m -> !m.read).count();
        return info(col(rows, m -> m.merchant.id), col(rows, m -> m.merchant.name), col(rows, m -> img("logo-" + m.merchant.id)),
                col(rows, m -> m.title), col(rows, m -> m.id), col(rows, m -> m.date), col(rows, m -> m.read ? "1" : "0"),
                col(rows, m -> "1"), col(rows, m -> "none"), col(rows, m -> m.validUntil), col(rows, m -> "191"),
                col(rows, m -> m.subType), unread + "*");
    }

    private Message message(Account a, String id) {
        if (a != null) for (Message m : a.inbox) if (String.valueOf(m.id).equals(id)) return m;
        return null;
    }

    private String inboxDetails(Account a, Map<String, String> f) {
        Message m = message(a, f.get("message_id"));
        if (m == null) return info("False*");
        m.read = true;
        return info(items(st.base + "/papparichmain/newapi/showwebview/getWebView/" + a.id + "/" + m.id + "/2/1.0.0"), N,
                items(m.id), items(m.title), items(m.body), "0*", N, "0*", N, N);
    }

    /** The message page; opening it marks the message read. */
    String messagePage(String consumerId, String messageId) {
        Message m = message(st.account(consumerId), messageId);
        if (m == null) return html("Message", "This message is no longer available.");
        m.read = true;
        return html(m.title, m.merchant.name + ", " + m.date, m.body,
                m.validUntil.equals("none") ? "" : "Valid until " + m.validUntil);
    }

    private String notices(Account a, Map<String, String> f) {
        if (a == null) return info(N, N, N, N);
        if ("1".equals(f.get("action"))) {
            boolean found = a.pending.removeIf(n -> String.valueOf(n.id).equals(f.get("pns_id")));
            return found ? ok("Confirmed") : no("Unknown notification");
        }
        for (Notice n : a.pending)
            if (n.deviceTokenId == 0 || String.valueOf(n.deviceTokenId).equals(f.get("device_token_id")))
                return info("1*", items((Object[]) n.format.split("[*]")), items(n.id), items(n.message));
        return info("1*", N, N, N);
    }

    // ---- banners and services (Simple XML replies: p1 without '*') ----

    private String banners() {
        List<State.Banner> b = st.banners;
        return info("true", col(b, x -> x.id), col(b, x -> img("banner-" + x.id)), col(b, x -> x.description),
                col(b, x -> x.title), col(b, x -> "bannertype##" + x.type + ";details##" + orNone(x.details)
                        + ";displaylabel##" + x.label + ";errormessage##" + orNone(x.description)));
    }

    private String services(Map<String, String> f) {
        List<State.Service> rows = st.services.stream().filter(s -> s.categoryId.equals(f.get("main_category_id"))).collect(Collectors.toList());
        if (rows.isEmpty()) return info("false", items("No services found"));
        return info("true", col(rows, x -> x.id), col(rows, x -> x.name));
    }

    private String service(Map<String, String> f) {
        for (State.Service s : st.services)
            if (s.id.equals(f.get("item_id"))) return info("true", items(s.name), items(s.description));
        return info("false", items("This service is no longer available"));
    }

    // ---- catalogue and membership ----

    private String categories() {
        return info(col(st.categories, x -> x.id), col(st.categories, x -> x.name),
                col(st.categories, c -> img("category-" + c.id)));
    }

    private String rewards(Map<String, String> f) {
        String keyword = f.getOrDefault("keyword", "").trim().toLowerCase();
        List<Program> all = st.programs.values().stream().filter(p -> p.categoryId != null
                && p.categoryId.equals(f.get("category_id")) && p.name.toLowerCase().contains(keyword)).collect(Collectors.toList());
        List<Program> r = page(all, f.getOrDefault("page_number", "1"));
        return info(col(r, x -> x.id), col(r, x -> x.type), col(r, x -> x.name), col(r, p -> img("reward-" + p.id)),
                col(r, x -> x.benefits), col(r, p -> "0"), col(r, p -> "none"), col(r, p -> "0"), col(r, x -> x.price),
                col(r, x -> x.price), col(r, p -> "0"), col(r, p -> "0"), col(r, p -> "0"), col(r, x -> x.merchantId),
                col(r, p -> st.merchants.get(p.merchantId).name), col(r, p -> "SGD"), col(r, p -> img("reward-" + p.id)),
                col(r, x -> x.points));
    }

    private String details(Program p, String expiry) {
        Merchant m = st.merchants.get(p.merchantId);
        Map<String, String> t = st.tiers.getOrDefault(p.id, Map.of());
        List<String[]> o = st.outlets.getOrDefault(m.id, List.of());
        return info(items(expiry), items(p.benefits), t.isEmpty() ? N : col(t.entrySet(), e -> e.getKey() + ":" + e.getValue() + ":" + expiry),
                items(p.terms), items(m.about), col(o, x -> x[0]), col(o, x -> x[1]), col(o, x -> x[2]), col(o, x -> x[3]),
                o.isEmpty() ? N : col(o, x -> x[4] + ":" + x[5]), col(o, x -> x[6]), col(o, x -> x[7]),
                items(img("reward-" + p.id)), items(img("logo-" + m.id)), items(m.name), items(m.subCategory), N,
                items(m.email), items(m.website), N, items(p.price), items(p.name));
    }

    private String rewardDetails(Map<String, String> f) {
        Program p = st.programs.get(f.getOrDefault("program_id", ""));
        if (p == null || p.categoryId == null) return info("False*");
        return details(p, p.type < 3 ? "No expiry" : "Valid 90 days after you poket it");
    }

    private String member(Account a) {
        if (a == null) return info(N, N, N, N, N, N, N, N);
        return info(items(a.tier + " Member"), N, items(a.points), items("You have " + a.points + " points"), N,
                "31-12-2099*", N, items(a.tier.equals("Gold") ? "0" : "1"));
    }

    private String paidProgram() {
        return details(st.programs.get(st.paidProgramId), "Valid 12 months from payment");
    }

    // ---- receipts ----

    private String sroItems() {
        StringBuilder p3 = new StringBuilder(), p4 = new StringBuilder(), p6 = new StringBuilder(), p7 = new StringBuilder();
        for (State.Choice c : st.products) {
            p3.append(part(c.name)).append(':').append(String.join(",", c.subs.values())).append('*');
            p4.append(c.id).append(':').append(String.join(",", c.subs.keySet())).append('*');
        }
        for (State.Choice c : st.retailers) {
            p6.append(part(c.name)).append(':').append(String.join(",", c.subs.values())).append('*');
            p7.append(c.id).append(':').append(String.join(",", c.subs.keySet())).append('*');
        }
        return info("1*", N, p3.toString(), p4.toString(), "1*2*3*4*5*", p6.toString(), p7.toString(),
                col(st.promoters, x -> x.id), col(st.promoters, c -> part(c.name)));
    }

    private String uploadReceipt(Account a, Map<String, String> f, byte[] photo) {
        String no = f.getOrDefault("receipt_no", "").trim();
        String fail = a == null ? "Please sign in again" : photo == null || photo.length == 0 ? "No receipt photo was received"
                : no.isEmpty() || no.equals("null") ? "Please enter the receipt number" : null;
        if (fail == null) for (Receipt r : a.receipts) if (r.receiptNo.equals(no)) fail = "Receipt " + no + " was already submitted";
        if (fail != null) return info("0*", N, items(fail), N);
        Receipt r = st.receipt(a, f.getOrDefault("official_retailer", ""), f.getOrDefault("retail_outlet", ""), no,
                f.getOrDefault("receipt_date", ""), f.getOrDefault("amount", ""), f.getOrDefault("srotype", ""),
                f.getOrDefault("product_details", ""), f.getOrDefault("promoter_id", ""), photo);
        return info("1*", items(r.id), items("Receipt received. Points will be credited after review."), N);
    }

    private String outlet(Receipt r) {
        for (State.Choice c : st.retailers)
            if (c.id.equals(r.retailerId)) return c.subs.getOrDefault(r.outletId, c.name);
        return "Unknown outlet";
    }

    private String retailer(Receipt r) {
        for (State.Choice c : st.retailers) if (c.id.equals(r.retailerId)) return c.name;
        return "Unknown retailer";
    }

    private String receiptHistory(Account a, Map<String, String> f) {
        String action = f.getOrDefault("action_event", "1");
        if (action.equals("1")) {
            List<Receipt> r = page(a == null ? List.of() : a.receipts, f.getOrDefault("history_page", "1"));
            return info(col(r, this::outlet), col(r, x -> x.status), col(r, Receipt::total), col(r, x -> x.receiptDate),
                    col(r, x -> x.receiptNo), col(r, x -> x.id));
        }
        Receipt r = null;
        if (a != null) for (Receipt x : a.receipts) if (String.valueOf(x.id).equals(f.get("receipt_id"))) r = x;
        if (r == null) return no("Receipt not found");
        String photo = items(st.base + "/receipt/" + r.id + ".jpg");
        switch (action) {
            case "2":
                return info(items(r.submitted), items(retailer(r)), N, items(r.receiptDate), items(r.receiptNo), items(r.reason), photo);
            case "3":
                return info(items(r.submitted), items(retailer(r)), items(r.receiptDate), items(r.receiptNo), items(r.reason));
            case "4":
                return info(items(r.submitted), items(retailer(r)), N, items(r.receiptDate), items(r.receiptNo), items(r.amount),
                        items(r.total()), items(r.credited), photo, N, items("Receipt points: " + r.points[0]),
                        items("Self help bonus: " + r.points[1]), items("First purchase bonus: " + r.points[2]),
                        items("Birthday bonus: " + r.points[3] + ", total " + r.total()));
            case "5":
                String text = f.getOrDefault("report_contents", "").trim();
                if (text.isEmpty()) return no("Please tell us what is wrong");
                r.reports.add(text);
                st.log(a, "Reported a mistake in receipt " + r.receiptNo);
                return ok("Thank you. We will check receipt " + r.receiptNo + " again.");
            default:
                return no("Unknown request");
        }
    }

    byte[] receiptPhoto(String id) {
        for (Account a : st.accounts.values())
            for (Receipt r : a.receipts) if (String.valueOf(r.id).equals(id)) return r.photo;
        return null;
    }

    // ---- feedback ----

    private String questions() {
        List<State.Question> q = st.questions;
        return info("1*", col(q, x -> x.id), col(q, x -> x.text), col(q, x -> x.type),
                col(q, x -> x.options));
    }

    private String answers(Account a, Map<String, String> f) {
        String[] ids = f.getOrDefault("feedback_question_id", "").split("[*]");
        String[] answers = f.getOrDefault("customer_feedbacks", "").split("[*]");
        if (a == null || ids[0].isEmpty()) return info("0*", items("Feedback not sent"), items("Please answer the questions"));
        StringBuilder sb = new StringBuilder(a.id + "/" + f.getOrDefault("program_id", "") + ":");
        for (int i = 0; i < ids.length; i++) sb.append(' ').append(ids[i]).append('=').append(i < answers.length ? answers[i] : "");
        st.feedback.add(sb.toString());
        return info("1*", items("Thank you for your feedback"), items("Your " + ids.length + " answers have been received"));
    }

    // ---- web pages (messages, payment, information and banner pages) ----

    static String html(String title, String... lines) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>").append(text(title)).append("</title></head><body><h2>")
                .append(text(title)).append("</h2>");
        for (String l : lines) if (!l.isEmpty()) sb.append("<p>").append(text(l)).append("</p>");
        return sb.append("</body></html>").toString();
    }

    private static String text(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The page of a command that answers with HTML, or null. */
    String page(String cmd, Map<String, String> f) {
        Account a = st.account(f.get("consumer_id"));
        switch (cmd) {
            case "FendetorTermsCoditionsCmd":
                return html("Terms and conditions", "Points are credited after each receipt is reviewed.", "Rewards cannot be exchanged for cash.");
            case "FendetorAboutUsCmd":
                return html("About us", st.merchants.get("1").about);
            case "FendetorPrivacyCmd":
                return html("Privacy policy", "We keep your profile, wallet and receipts to run your membership.");
            case "referEarnImage":
                return html("Refer a friend", a == null ? "Ask your friends to sign up with your mobile number."
                        : "Ask your friends to sign up with your mobile number " + a.mobile.replace(',', ' ') + ".");
            case "skincareTipImage":
                return html("Tips", "Submit your receipts within 30 days to collect points.");
            case "CMAHistoryLogCmd":
                return a == null ? html("History", "Sign in to see your history.") : html("History", a.log.toArray(new String[0]));
            case "onlinePaymentCarsearch":
                Program p = st.programs.get(f.getOrDefault("programid", st.paidProgramId));
                String name = p == null ? "your purchase" : p.name;
                if (a != null) st.log(a, "Payment for " + name + " not completed (UNPAID)");
                return html("Payment", name, "Payment status: UNPAID",
                        "No payment was taken and nothing has been delivered.");
            default:
                return null;
        }
    }

    String bannerPage(String id) {
        for (State.Banner b : st.banners) if (b.id.equals(id)) return html(b.title, b.description);
        return null;
    }
}
