/*
 * Drives the booking screens end to end under Robolectric, clicking through activities and dialogs
 * as a user would, against the server that TestSupport.startServer brings up before each test.
 * Each test chains small private helpers that mirror user steps: launch and signIn reach Home,
 * bookNow opens a property's booking flow, chooseDates, chooseRooms, addGuest and next walk its
 * fragments, and readyToPay, paySuccessfully and reportPaymentSuccess finish a booking. Assertions
 * read the text on screen, toasts through ShadowToast, dialogs through ShadowDialog and started
 * intents through shadowOf. Tests that add a request name to ReplacementServer.FAILING then expect
 * that request's error toast and the screen's recovery.
 */
package com.pelvenix.westbengaltourism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.FirebaseDatabase;
import com.pelvenix.westbengaltourism.Activities.Booking;
import com.pelvenix.westbengaltourism.Activities.BookingActivity;
import com.pelvenix.westbengaltourism.Activities.DistrictDescription;
import com.pelvenix.westbengaltourism.Activities.HomeScreen;
import com.pelvenix.westbengaltourism.Activities.LoginScreen;
import com.pelvenix.westbengaltourism.Activities.MyBookings;
import com.pelvenix.westbengaltourism.Activities.Pathasathi;
import com.pelvenix.westbengaltourism.Activities.PlaceDescription;
import com.pelvenix.westbengaltourism.Fragments.BookingDiscountFragment;
import com.pelvenix.westbengaltourism.Fragments.BookingHistoryFragment;
import com.pelvenix.westbengaltourism.Fragments.BookingPaymentFragment;
import com.pelvenix.westbengaltourism.Fragments.DateselectionForBooking;
import com.pelvenix.westbengaltourism.Fragments.GuestDetailsFragment;
import com.pelvenix.westbengaltourism.Fragments.HomeStayFragment;
import com.pelvenix.westbengaltourism.Fragments.LoginFragment;
import com.pelvenix.westbengaltourism.Fragments.PaymentFailureFragment;
import com.pelvenix.westbengaltourism.Fragments.RoomSelectionForBooking;
import com.pelvenix.westbengaltourism.Utilities.Globals;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

/**
 * The booking jobs: browse the lodges, book one, look after the bookings made, and the hotels and
 * homestays of the content side; then the rules the booking steps rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    @Before
    public void setUp() {
        // The server is started before any activity is built, since screens send their requests as
        // they start; the static Globals flags outlive a single test and so are cleared here as
        // well.
        TestSupport.startServer();
        // A fresh start of the app: no jump back to a place or district page is pending
        Globals.redirectToHome = Globals.redirectToDistrict = Globals.redirectToPlace = false;
    }

    // B1: Home's booking tile shows the carousel and lists the bookable properties; the search box
    // filters them by name or location
    @Test
    public void browseProperties() {
        Booking booking = openBooking();
        ListView list = booking.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        List<String> shown = TestSupport.texts(list);
        assertTrue(shown.toString(), shown.contains("SEA BREEZE TOURIST LODGE"));
        assertTrue(shown.contains("INR 1500 - 2600"));
        ViewPager carousel = (ViewPager) ((ViewGroup) booking.findViewById(R.id.carouselView)).getChildAt(0);
        // The carousel is the first child of carouselView and fills in after the list, so its two
        // pages are waited for rather than asserted at once.
        TestSupport.waitFor(() -> carousel.getAdapter() != null && carousel.getAdapter().getCount() == 2);

        ((EditText) booking.findViewById(R.id.searchTag)).setText("darj");
        // idle lets the search box's filter run before the count is read; "darj" matches no lodge
        // name here, so the one lodge left is matched by its location, and its name is the first
        // text of its row.
        TestSupport.idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("HILL CREST TOURIST LODGE", TestSupport.texts(list.getChildAt(0)).get(0));
    }

    // B2: a property's sheet shows its details and shares them
    @Test
    public void propertySheetAndShare() {
        Booking booking = openBooking();
        Dialog sheet = openPropertySheet(booking, 0);
        // The sheet's texts are read from the dialog's decor view so every TextView in it is
        // searched; the name appears there in title case, unlike the upper-case list rows.
        List<String> shown = TestSupport.texts(sheet.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Sea Breeze Tourist Lodge"));
        assertTrue(shown.contains("seabreeze@lodges.example"));

        sheet.findViewById(R.id.share).performClick();
        // The share button starts a chooser, and the actual share intent carrying the text is
        // wrapped in its EXTRA_INTENT.
        Intent chooser = shadowOf(booking).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Sea Breeze Tourist Lodge"));
        assertTrue(text, text.contains("Facilities:\nSea view, Restaurant, Parking, Wi-Fi"));
    }

    // B3: Book Now asks a signed-out user to log in, which leads Home even after a place page was
    // viewed; signed in, dates, rooms, guests, discounts and the payment follow; the stand-in leaves
    // it unpaid, and OK starts again on the same lodge, which the cancel button leaves
    @Test
    public void bookUntilPaymentFails() {
        // A place page is opened first so that a jump back to it is pending; signIn below must
        // still end on HomeScreen, which is what this test checks against that pending jump.
        TestSupport.openPlace(TestSupport.openDistrict("KOLKATA"), "VICTORIA MEMORIAL");
        Booking booking = openBooking();
        openPropertySheet(booking, 0).findViewById(R.id.booknow).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(prompt.getWindow().getDecorView()).contains("You are not logged In"));
        TestSupport.findByText(prompt.getWindow().getDecorView(), "LOGIN").performClick();
        LoginScreen login = TestSupport.startNext(booking, LoginScreen.class);
        // Booking finishes as soon as it sends the user to log in, so it is not left on the back
        // stack behind the login screen.
        assertTrue(booking.isFinishing());

        HomeScreen home = signIn(login);
        BookingActivity flow = bookNow(home, 0);
        assertEquals("Sea Breeze Tourist Lodge", TestSupport.text(flow, R.id.title));
        LocalDate checkIn = LocalDate.now().plusDays(20);
        // One night and two rooms, filled below by one room of each category on the single stay
        // date.
        chooseDates(flow, checkIn, checkIn.plusDays(1), 2);
        chooseRooms(flow, "Deluxe Double Bed (AC)", 1);
        chooseRooms(flow, "Standard Double Bed (Non-AC)", 1);
        next(flow, GuestDetailsFragment.class);
        // One adult per room, each with an ID, so both rooms meet the rule of an adult with an ID
        // before Next is allowed.
        addGuest(flow, 1, R.id.addAdult, "Rahul Sen", "40", "WBX1234567");
        addGuest(flow, 2, R.id.addAdult, "Mita Sen", "38", "WBX7654321");
        next(flow, BookingDiscountFragment.class);
        TestSupport.waitForText(flow, "No discount has been applied to this booking.");
        next(flow, BookingPaymentFragment.class);
        // (2600 + 1500) + 2% service charge = 4182, + 12% GST = 4683.84
        TestSupport.waitForText(flow, "₹4,683.84");

        flow.findViewById(R.id.pay).performClick();
        // Pay starts a new BookingActivity, which startNext returns, and the failure step is
        // expected in its layout_inflate container.
        BookingActivity failed = TestSupport.startNext(flow, BookingActivity.class);
        assertTrue(failed.getSupportFragmentManager().findFragmentById(R.id.layout_inflate) instanceof PaymentFailureFragment);
        assertEquals("Payment failed", TestSupport.text(failed, R.id.payment_failure_message));
        String details = TestSupport.text(failed, R.id.payment_failure_details);
        // The reference is a 5 followed by digits, and the amount repeats the payment step's total
        // with a thousands separator and the Rs. prefix.
        assertTrue(details, details.matches("Booking Reference No.: 5\\d+\nAmount: Rs. 4,683.84"));

        failed.findViewById(R.id.payment_failure_ok).performClick();
        BookingActivity again = TestSupport.startNext(failed, BookingActivity.class);
        assertEquals("Sea Breeze Tourist Lodge", TestSupport.text(again, R.id.title));
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.layout_inflate) instanceof DateselectionForBooking);

        // Back is refused during a booking; the cancel button asks before leaving for Booking
        again.onBackPressed();
        assertEquals("You can not go back to the previous step during Booking.", ShadowToast.getTextOfLatestToast());
        // The reopened flow loads its property again; the wait makes sure fab_cancel is tapped
        // only once its container is visible.
        TestSupport.waitFor(() -> again.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.fab_cancel).performClick();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(TestSupport.findByText(confirm, "Confirmation Required!"));
        TestSupport.findByText(confirm, "YES").performClick();
        TestSupport.startNext(again, Booking.class);
        assertTrue(again.isFinishing());
    }

    // B3: paid: the confirmation shows the PNR, e-mails the ticket and keeps the booking in the
    // Firebase database, even when its screen is closed before the reply; a senior guest brings
    // the senior citizen discount
    @Test
    public void bookAndPay() {
        HomeScreen home = signIn(launch());
        BookingActivity flow = bookNow(home, 1);
        LocalDate checkIn = LocalDate.now().plusDays(25);
        chooseDates(flow, checkIn, checkIn.plusDays(2), 1);
        chooseRooms(flow, "Deluxe Double Bed", 1);
        next(flow, GuestDetailsFragment.class);
        // A 65-year-old adult is enough for the guest step itself to show Senior Citizen, before
        // any discount is chosen by hand.
        addGuest(flow, 1, R.id.addAdult, "Asha Sen", "65", "WBX2223334");
        assertNotNull(TestSupport.findByText(flow.findViewById(R.id.container), "Applied discount: Senior Citizen"));
        next(flow, BookingDiscountFragment.class);
        TestSupport.waitForText(flow, "Room-wise discount details");
        // The discount step is expected to name Senior Citizen twice for this one room booked over
        // two nights.
        assertEquals(2, findAllByText(flow.findViewById(R.id.container), "Senior Citizen").size());
        next(flow, BookingPaymentFragment.class);
        // 2 nights x 2800 - 25% = 4200, + 2% service charge = 4284, + 12% GST = 4798.08
        TestSupport.waitForText(flow, "₹4,798.08");

        flow.findViewById(R.id.pay).performClick();
        BookingActivity unpaid = TestSupport.startNext(flow, BookingActivity.class);
        // The booking id is the first line of the failure text with the "Booking Reference No.: "
        // label removed; it is used below to find the booking in Firebase.
        String bookingId = TestSupport.text(unpaid, R.id.payment_failure_details).split("\n")[0].replace("Booking Reference No.: ", "");
        BookingActivity confirmed = reportPaymentSuccess(unpaid);
        String pnr = pnrOf(confirmed);
        // A PNR is WBT followed by exactly seven digits.
        assertTrue(pnr, pnr.matches("WBT\\d{7}"));
        assertEquals("Your booking at Hill Crest Tourist Lodge is confirmed. Your PNR is " + pnr + ".",
                TestSupport.text(confirmed, R.id.text));
        waitForToast("The ticket for PNR " + pnr + " has been sent to rahul.sen@example.com.");
        // The booking is expected under bookings/101/<booking id> in the Firebase database, with
        // Status and booking_pnr children read below.
        String saved = "bookings/101/" + bookingId;
        assertEquals("Payment Successful.", TestSupport.stored(FirebaseDatabase.getInstance().getReference(saved + "/Status"), String.class));
        assertEquals(pnr, TestSupport.stored(FirebaseDatabase.getInstance().getReference(saved + "/booking_pnr"), String.class));

        confirmed.findViewById(R.id.done).performClick();
        TestSupport.startNext(confirmed, MyBookings.class);

        // A second booking, on a night no other test uses, checks what is stored when the
        // confirmation screen does not live long enough to handle the server's reply.
        BookingActivity again = readyToPay(0, LocalDate.now().plusDays(77), 1, "Standard Double Bed (Non-AC)");
        again.findViewById(R.id.pay).performClick();
        unpaid = TestSupport.startNext(again, BookingActivity.class);
        saved = "bookings/101/" + TestSupport.text(unpaid, R.id.payment_failure_details).split("\n")[0].replace("Booking Reference No.: ", "");
        // order_id is read from the options the last checkout was opened with, and the same id is
        // reported as paid.
        String orderId = Checkout.getLastOptions().optString("order_id");
        unpaid.onPaymentSuccess("pay_" + orderId, new PaymentData(orderId, new JSONObject()));
        // The confirmation screen is created, started, stopped and destroyed in one go, so the
        // reply to its request arrives with the screen already gone; the assertion after shows the
        // status is stored anyway.
        Robolectric.buildActivity(BookingActivity.class, shadowOf(unpaid).getNextStartedActivity()).create().start().stop().destroy();
        assertEquals("Payment Successful.", TestSupport.stored(FirebaseDatabase.getInstance().getReference(saved + "/Status"), String.class));
    }

    // B3: without the lodge login the booking screen shows the login form, which goes on to the
    // property's date selection
    @Test
    public void bookingScreenAsksToSignIn() {
        // The intent carries only the ID and Name extras that Book Now gives, so the flow opens
        // without passing through Home or the launcher login.
        Intent bookNow = new Intent(RuntimeEnvironment.getApplication(), BookingActivity.class)
                .putExtra("ID", "33").putExtra("Name", "Forest Edge Tourist Lodge");
        BookingActivity flow = Robolectric.buildActivity(BookingActivity.class, bookNow).setup().get();
        assertTrue(flow.getSupportFragmentManager().findFragmentById(R.id.layout_inflate) instanceof LoginFragment);
        logIn(flow, "rahulsen", "Rahul@123");
        // The fragment switch alone is not waited for: the container must also be visible before
        // the title is read.
        TestSupport.waitFor(() -> flow.getSupportFragmentManager().findFragmentById(R.id.layout_inflate) instanceof DateselectionForBooking
                && flow.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        assertEquals("Forest Edge Tourist Lodge", TestSupport.text(flow, R.id.title));
    }

    // B4: My Bookings without the lodge login shows the login form, which goes on to the history
    @Test
    public void myBookingsAsksToSignIn() {
        MyBookings history = Robolectric.buildActivity(MyBookings.class).setup().get();
        assertTrue(history.getSupportFragmentManager().findFragmentById(R.id.layout_inflate) instanceof LoginFragment);
        // Here the account's e-mail address goes in the username field, where the other tests type
        // its username, so both ways of signing in are covered.
        logIn(history, "rahul.sen@example.com", "Rahul@123");
        // Either the list or the no-record card ends the wait, since what this account has booked
        // depends on which tests ran before.
        TestSupport.waitFor(() -> history.getSupportFragmentManager().findFragmentById(R.id.layout_inflate) instanceof BookingHistoryFragment
                && (history.findViewById(R.id.scrollView2).getVisibility() == View.VISIBLE
                || history.findViewById(R.id.booking_history_no_record_cv).getVisibility() == View.VISIBLE));
        assertEquals("My Bookings", TestSupport.text(history, R.id.my_bookings_title));
    }

    // B4: the booking history after Done; its search sheet filters by year and PNR
    @Test
    public void bookingHistoryAndSearch() {
        BookingActivity confirmed = bookAndPay(2, LocalDate.now().plusDays(30), 1, "Standard Double Bed");
        String pnr = pnrOf(confirmed);
        MyBookings history = openHistory(confirmed);
        View row = bookingRow(history, pnr);
        List<String> shown = TestSupport.texts(row);
        assertTrue(shown.toString(), shown.contains("Forest Edge Tourist Lodge"));
        // Lists show dates as dd-MM-yyyy, so a one-night stay reads as the check-in date, " To ",
        // and the next day.
        assertTrue(shown.contains(dmy(LocalDate.now().plusDays(30)) + " To " + dmy(LocalDate.now().plusDays(31))));
        assertTrue(shown.contains("ACTIVE"));

        Dialog search = openSearch(history);
        ((EditText) search.findViewById(R.id.pnr_et)).setText("WBT-1");
        search.findViewById(R.id.search2).performClick();
        // A hyphen is not allowed in the PNR box; the sheet stays open after the refusal so the
        // user can correct the entry.
        assertEquals("The Booking PNR contains invalid characters.", ShadowToast.getTextOfLatestToast());
        assertTrue(search.isShowing());

        ((Spinner) search.findViewById(R.id.year_spinner)).setSelection(0);
        // idle lets the spinner's selection settle; with the first year chosen and the PNR
        // cleared, the search covers a whole year in which this account has no bookings, so the
        // empty message is awaited.
        TestSupport.idle();
        ((EditText) search.findViewById(R.id.pnr_et)).setText("");
        search.findViewById(R.id.search2).performClick();
        TestSupport.waitForText(history, "No bookings found in 2020.");

        search = openSearch(history);
        ((EditText) search.findViewById(R.id.pnr_et)).setText(pnr.toLowerCase());
        // The PNR is typed in lower case and still finds the booking, so the PNR search ignores
        // case; exactly one card is then expected.
        search.findViewById(R.id.search2).performClick();
        TestSupport.waitFor(() -> recycler(history).getAdapter() != null && recycler(history).getAdapter().getItemCount() == 1
                && history.findViewById(R.id.scrollView2).getVisibility() == View.VISIBLE);
        bookingRow(history, pnr);
    }

    // B5: a booking's details sheet; its button e-mails the ticket
    @Test
    public void bookingDetailsAndTicket() {
        BookingActivity confirmed = bookAndPay(0, LocalDate.now().plusDays(32), 1, "Deluxe Double Bed (AC)");
        String pnr = pnrOf(confirmed);
        Dialog sheet = openDetails(openHistory(confirmed), pnr);
        List<String> shown = TestSupport.texts(sheet.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Sea Breeze Tourist Lodge"));
        assertTrue(shown.contains(dmy(LocalDate.now().plusDays(32))));
        assertTrue(shown.contains("Deluxe Double Bed (AC)"));
        // 2600 + 2% service charge = 2652, + 12% GST = 2970.24
        assertTrue(shown.toString(), shown.contains("₹2970.24"));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.cancel).getVisibility());

        // The toast count is taken before the tap, so the wait below ends only on a toast raised
        // after it and not on an earlier one with the same text.
        int toasts = ShadowToast.shownToastCount();
        sheet.findViewById(R.id.get_ticket_btn).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        waitForToast("The ticket for PNR " + pnr + " has been sent to rahul.sen@example.com.");
    }

    // B6: cancelling rooms asks for the password, then lists the rooms to tick
    @Test
    public void cancelRooms() {
        LocalDate checkIn = LocalDate.now().plusDays(35);
        BookingActivity confirmed = bookAndPay(1, checkIn, 2, "Super Deluxe Suite");
        String pnr = pnrOf(confirmed);
        MyBookings history = openHistory(confirmed);
        Dialog sheet = openDetails(history, pnr);
        // Cancel first reveals the password section, and proceeding with the password box empty is
        // refused with the toast checked next.
        sheet.findViewById(R.id.cancel).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.reconfirmSection).getVisibility());
        sheet.findViewById(R.id.cancelProceed).performClick();
        assertEquals("Please enter your West Bengal Tourism Account password to confirm.", ShadowToast.getTextOfLatestToast());

        ((EditText) sheet.findViewById(R.id.reconfirmPasswordTxt)).setText("Rahul@123");
        sheet.findViewById(R.id.cancelProceed).performClick();
        // The cancellation screen is a fragment tagged CancelBooking, and its bookingCancel button
        // exists only once the screen is built, so both are waited for.
        TestSupport.waitFor(() -> history.getSupportFragmentManager().findFragmentByTag("CancelBooking") != null
                && history.findViewById(R.id.bookingCancel) != null);
        View rooms = history.findViewById(R.id.container);
        assertNotNull(TestSupport.findByText(rooms, pnr));
        assertNotNull(TestSupport.findByText(rooms, "Stay date: " + dmy(checkIn)));
        // One room over two nights gives two rows, each naming the guest in upper case.
        assertEquals(2, findAllByText(rooms, "ASHA SEN").size());

        history.findViewById(R.id.bookingCancel).performClick();
        assertEquals("Please select at least one room for cancellation!", ShadowToast.getTextOfLatestToast());
        // Ticking the second row's box cancels one of the two nights, so the booking becomes PART
        // CANCELLED instead of fully cancelled.
        findAllById(rooms, R.id.canRoomNoCheck).get(1).performClick();
        history.findViewById(R.id.bookingCancel).performClick();
        TestSupport.waitFor(() -> history.getSupportFragmentManager().findFragmentById(R.id.layout_inflate) instanceof BookingHistoryFragment);
        // showedToast searches every toast shown, not just the latest, since other toasts can
        // follow the success one.
        assertTrue(ShadowToast.showedToast("Cancellation successful!"));
        TestSupport.waitFor(() -> TestSupport.findByText(history.findViewById(R.id.recyclerView), pnr) != null);
        assertTrue(TestSupport.texts(bookingRow(history, pnr)).contains("PART CANCELLED"));
    }

    // B7: rescheduling moves the stay to a new check-in date, once
    @Test
    public void reschedule() {
        LocalDate checkIn = LocalDate.now().plusDays(40);
        BookingActivity confirmed = bookAndPay(2, checkIn, 2, "Cottage (AC)");
        String pnr = pnrOf(confirmed);
        MyBookings history = openHistory(confirmed);
        // The reschedule screen replaces the history inside the same MyBookings, which the title
        // change below confirms.
        openDetails(history, pnr).findViewById(R.id.reschedule_btn).performClick();
        TestSupport.waitFor(() -> history.findViewById(R.id.reschedule_footer_layout).getVisibility() == View.VISIBLE);
        assertEquals("Reschedule Booking", TestSupport.text(history, R.id.my_bookings_title));
        List<String> shown = TestSupport.texts(history.findViewById(R.id.container));
        assertTrue(shown.toString(), shown.contains("Forest Edge Tourist Lodge"));
        assertTrue(shown.contains(dmy(checkIn)));
        assertTrue(shown.contains("Cottage (AC)"));

        history.findViewById(R.id.reschedule_dialog_show_btn).performClick();
        TestSupport.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        LocalDate moved = LocalDate.now().plusDays(45);
        // A new check-in keeps the stay's two nights, so check-out moves to moved + 2 days, shown
        // in the sheet in the unpadded d-M-yyyy form.
        pickDate(sheet.findViewById(R.id.checkInSelection), moved);
        assertEquals(dMy(moved.plusDays(2)), ((TextView) sheet.findViewById(R.id.checkOutSelection)).getText().toString());
        sheet.findViewById(R.id.reschedule_dialog_show_btn).performClick();
        // The confirmation toast uses padded dates joined by " - ", while the history row joins
        // them with " To ".
        String done = "The booking " + pnr + " has been rescheduled to " + dmy(moved) + " - " + dmy(moved.plusDays(2)) + ".";
        waitForToast(done);
        View row = bookingRow(history, pnr);
        assertTrue(TestSupport.texts(row).contains(dmy(moved) + " To " + dmy(moved.plusDays(2))));

        Dialog again = openDetails(history, pnr);
        // After one reschedule the button is gone from the details sheet, so a booking can be
        // moved only once.
        assertEquals(View.GONE, again.findViewById(R.id.reschedule_btn).getVisibility());
    }

    // B8: Pathasathi hotels: search, sheet, and Book Now for a bookable one
    @Test
    public void pathasathiHotels() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.pathasathi).performClick();
        Pathasathi pathasathi = TestSupport.startNext(home, Pathasathi.class);
        GridView grid = pathasathi.findViewById(R.id.gridview);
        TestSupport.waitFor(() -> grid.getVisibility() == View.VISIBLE);
        assertEquals(3, grid.getAdapter().getCount());

        ((EditText) pathasathi.findViewById(R.id.searchTag)).setText("rest");
        // idle lets the filter run; "rest" leaves one hotel, and its sheet hides Book Now because
        // that hotel is not bookable.
        TestSupport.idle();
        assertEquals(1, grid.getAdapter().getCount());
        Dialog sheet = openSheet(grid, 0);
        assertEquals("Highway Rest House", ((TextView) sheet.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, sheet.findViewById(R.id.booknow).getVisibility());

        ((EditText) pathasathi.findViewById(R.id.searchTag)).setText("bishnupur");
        TestSupport.idle();
        sheet = openSheet(grid, 0);
        // The text has getFacilitiesString's form: Water without (Hot) and Washroom with
        // (Attached).
        assertEquals("Meals, Water, Washroom (Attached)", ((TextView) sheet.findViewById(R.id.facilities)).getText().toString());
        sheet.findViewById(R.id.location).performClick();
        // The URI is ShowONMap's: the coordinates twice, then the percent-encoded name in
        // parentheses as the pin's label.
        assertEquals("geo:23.0760,87.3200?q=23.0760,87.3200(Bishnupur%20Tourist%20Lodge)",
                shadowOf(pathasathi).getNextStartedActivity().getData().toString());
        sheet.findViewById(R.id.booknow).performClick();
        TestSupport.startNext(pathasathi, Booking.class);
        assertTrue(pathasathi.isFinishing());
    }

    // B9: the Hotels tab of a district page (GetHotels) and of a place page (GetHotelsByPlaceDistrict)
    @Test
    public void hotelsOfDistrictAndPlace() {
        DistrictDescription district = TestSupport.openDistrict("BANKURA");
        ListView hotels = hotelsTab(district);
        List<String> bankura = Arrays.asList("BISHNUPUR TOURIST LODGE", "HIGHWAY REST HOUSE", "TERRACOTTA VILLAGE HOMESTAY");
        assertEquals(bankura, names(hotels));
        Dialog sheet = openSheet(hotels, 0);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.booknow).getVisibility());
        sheet.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(district).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the hotel's name, a blank line, then an "Address:" heading
        // and the address.
        assertTrue(text, text.startsWith("Bishnupur Tourist Lodge\n\nAddress:\nCollege Road, Bishnupur"));

        // The place page's Hotels tab goes through a different request yet must list the same
        // three Bankura hotels in the same order.
        assertEquals(bankura, names(hotelsTab(TestSupport.openPlace(district, "RASMANCHA"))));
    }

    // B10: homestays: the district spinner narrows the list; a sheet shows rooms, price and facilities,
    // none for a homestay that lists none
    @Test
    public void homestays() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.homestay).performClick();
        TestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.layout_inflate) instanceof HomeStayFragment
                && home.findViewById(R.id.homestay_ll).getVisibility() == View.VISIBLE);
        Spinner districts = home.findViewById(R.id.searchTag);
        ListView list = home.findViewById(R.id.listview);
        // The spinner starts with All, followed by the districts; with All selected every homestay
        // is listed.
        assertEquals(Arrays.asList("All", "DARJEELING", "BANKURA", "JHARGRAM"), spinnerItems(districts));
        assertEquals(Arrays.asList("MIRIK VALLEY HOMESTAY", "TERRACOTTA VILLAGE HOMESTAY", "SAL FOREST HOMESTAY"), names(list));

        // Position 2 is BANKURA; the list reloads after the selection, so its new contents are
        // waited for.
        districts.setSelection(2);
        TestSupport.waitFor(() -> names(list).equals(Arrays.asList("TERRACOTTA VILLAGE HOMESTAY")));
        Dialog sheet = openSheet(list, 0);
        List<String> shown = TestSupport.texts(sheet.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Terracotta Village Homestay"));
        assertTrue(shown.contains("Rooms: 3"));
        assertTrue(shown.contains("Price: 600 - 1000 per head"));
        assertTrue(shown.contains("Meals, Water, Washroom"));
        assertTrue(shown.contains("Terracotta workshops, temple walk"));

        districts.setSelection(3);
        TestSupport.waitFor(() -> names(list).equals(Arrays.asList("SAL FOREST HOMESTAY")));
        sheet = openSheet(list, 0);
        assertTrue(TestSupport.texts(sheet.getWindow().getDecorView()).contains("Price: 500 per head"));
        // A homestay whose flags give no facilities hides the facility line instead of showing it
        // empty.
        assertEquals(View.GONE, sheet.findViewById(R.id.facility).getVisibility());
    }

    // B10: a reply that comes after the user left the homestays is dropped; a list that fails to
    // load gives the district choice back
    @Test
    public void homestaysLeftOrFailed() {
        ActivityController<HomeScreen> left = Robolectric.buildActivity(HomeScreen.class).setup();
        left.get().findViewById(R.id.homestay).performClick();
        TestSupport.closeBeforeAnswers(left);

        // From here every home-stay/ request is answered with an error, so the first list load
        // ends in the server-error toast awaited below.
        ReplacementServer.FAILING.add("home-stay/");
        HomeScreen home = TestSupport.startHome();
        home.findViewById(R.id.homestay).performClick();
        waitForToast("Oops! Server Error.");
        View homestays = TestSupport.waitForFragment(home, HomeStayFragment.class).requireView();
        // The spinner's first selection asks again, so the list comes back once both have failed
        TestSupport.waitFor(() -> homestays.findViewById(R.id.homestay_ll).getVisibility() == View.VISIBLE
                && homestays.findViewById(R.id.avl).getVisibility() == View.GONE);
    }

    // ---- rules the jobs rest on ----

    // Date selection: both dates are needed and 1 to 5 rooms; the pickers offer check-in up to the
    // property's days ahead, check-out up to 7 nights after check-in
    @Test
    public void dateAndRoomLimits() {
        BookingActivity flow = bookNow(signIn(launch()), 0);
        flow.findViewById(R.id.fab).performClick();
        assertEquals("Please select both Check-In Date and Check-Out Date.", ShadowToast.getTextOfLatestToast());
        // The room counter starts at 1, so subtracting is refused at once.
        flow.findViewById(R.id.subtract_btn).performClick();
        assertEquals("Minimum 1 room is required to be selected.", ShadowToast.getTextOfLatestToast());
        // From 1, four taps reach 5 and the fifth is refused, leaving the counter at 5.
        for (int i = 0; i < 5; i++) {
            flow.findViewById(R.id.add_btn).performClick();
        }
        assertEquals("You can select up to a maximum of 5 rooms.", ShadowToast.getTextOfLatestToast());
        assertEquals("5", TestSupport.text(flow, R.id.room_counter));

        LocalDate today = LocalDate.now();
        flow.findViewById(R.id.checkInSelection).performClick();
        DatePicker checkIn = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(today, day(checkIn.getMinDate()));
        // Row 0's property takes bookings up to 90 days ahead, so the check-in picker spans today
        // to today + 90.
        assertEquals(today.plusDays(90), day(checkIn.getMaxDate()));
        ShadowDialog.getLatestDialog().dismiss();

        pickDate(flow.findViewById(R.id.checkInSelection), today.plusDays(60));
        // Check-out defaults to the day after check-in, day 61, and its picker spans day 61 to day
        // 67, the seventh night after a check-in on day 60.
        assertEquals(dMy(today.plusDays(61)), TestSupport.text(flow, R.id.checkOutSelection));
        flow.findViewById(R.id.checkOutSelection).performClick();
        DatePicker checkOut = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(today.plusDays(61), day(checkOut.getMinDate()));
        assertEquals(today.plusDays(67), day(checkOut.getMaxDate()));
    }

    // Room selection: each stay date needs exactly the rooms asked for, within what is available
    @Test
    public void roomCounts() {
        BookingActivity flow = bookNow(signIn(launch()), 1);
        LocalDate checkIn = LocalDate.now().plusDays(50);
        // Five rooms for one night make a single stay date, which is the only date listed on the
        // room step.
        chooseDates(flow, checkIn, checkIn.plusDays(1), 5);
        assertNotNull(TestSupport.findByText(flow.findViewById(R.id.container), dmy(checkIn)));
        flow.findViewById(R.id.fab).performClick();
        assertEquals("Required number of rooms doesn't match selected rooms.", ShadowToast.getTextOfLatestToast());

        // Only four suites are free, so the fifth tap is refused and four stay selected; the first
        // of two Deluxe Double Bed taps then reaches five for the day and the second is refused,
        // leaving Selected: 4 and Selected: 1.
        chooseRooms(flow, "Super Deluxe Suite", 5);
        assertTrue(ShadowToast.showedToast("No More Room(s) Available!"));
        chooseRooms(flow, "Deluxe Double Bed", 2);
        assertEquals("You can only select 5 rooms for each day!", ShadowToast.getTextOfLatestToast());
        List<String> shown = TestSupport.texts(flow.findViewById(R.id.container));
        assertTrue(shown.toString(), shown.contains("Available: 4") && shown.contains("Selected: 4") && shown.contains("Selected: 1"));
        assertTrue(shown.contains("₹4200.00"));

        next(flow, GuestDetailsFragment.class);
        // Five rooms give five guest sections, the last titled for room 5.
        TestSupport.waitForText(flow, "Guests of room 5");
    }

    // Guest entry: name, age, gender and ID checks; at most 2 adults and 1 child (up to 8) a room
    @Test
    public void guestRules() {
        BookingActivity flow = bookNow(signIn(launch()), 2);
        LocalDate checkIn = LocalDate.now().plusDays(55);
        chooseDates(flow, checkIn, checkIn.plusDays(1), 2);
        chooseRooms(flow, "Standard Double Bed", 2);
        next(flow, GuestDetailsFragment.class);
        // Two rooms give two Add Child buttons; waiting for both shows the guest step has built
        // its sections.
        TestSupport.waitFor(() -> findAllById(flow.findViewById(R.id.container), R.id.addChild).size() == 2);
        flow.findViewById(R.id.fab).performClick();
        assertEquals("Please enter guest details for all the selected rooms.", ShadowToast.getTextOfLatestToast());
        // A child cannot be added first: a room needs an adult guest before a child.
        findAllById(flow.findViewById(R.id.container), R.id.addChild).get(0).performClick();
        assertEquals("Enter details of an Adult Guest first for the Room.", ShadowToast.getTextOfLatestToast());

        View entry = openGuestEntry(flow, 1, R.id.addAdult);
        // Each row sets name and age with an empty ID, and the rows run in order, so each case
        // passes every check before its own. "04" fails as not digits only, 8 is below the adult
        // minimum of 9 and 100 above 99, and with gender never chosen the last row gets the gender
        // message.
        String[][] refused = {
                {"", "40", "Please enter guest full name."},
                {"R2 D2", "40", "The Guest name must contain alphabets only."},
                {"Rahul Sen", "", "Please enter guest age."},
                {"Rahul Sen", "04", "Please enter digits only."},
                {"Rahul Sen", "8", "Please enter a proper age from 9 years and above up to 99 Years for the adult guest."},
                {"Rahul Sen", "100", "Please enter a proper age from 9 years and above up to 99 Years for the adult guest."},
                {"Rahul Sen", "40", "Please select guest gender."}};
        for (String[] guest : refused) {
            fillGuest(entry, guest[0], guest[1], "");
            entry.findViewById(R.id.guestAddBtn).performClick();
            assertEquals(guest[2], ShadowToast.getTextOfLatestToast());
        }
        entry.findViewById(R.id.genderMale).performClick();
        entry.findViewById(R.id.guestAddBtn).performClick();
        // With gender chosen the empty ID is the last refusal, since the room has no adult with an
        // ID yet.
        assertEquals("Please enter a valid ID No. for at least one adult guest of the room.", ShadowToast.getTextOfLatestToast());
        ((EditText) entry.findViewById(R.id.guestIdNo)).setText("WBX1234567");
        entry.findViewById(R.id.guestAddBtn).performClick();
        TestSupport.waitForText(flow, "RAHUL SEN");

        // The second adult goes in with no ID, because the first adult's ID already covers the
        // room; a third adult is then refused.
        addGuest(flow, 1, R.id.addAdult, "Mita Sen", "38", "");
        openGuestEntry(flow, 1, R.id.addAdult);
        assertEquals("You can add maximum 2 adults for a room", ShadowToast.getTextOfLatestToast());
        View child = openGuestEntry(flow, 1, R.id.addChild);
        assertEquals(View.GONE, child.findViewById(R.id.guestIdNo).getVisibility());
        fillGuest(child, "Tia Sen", "9", "");
        child.findViewById(R.id.genderFemale).performClick();
        child.findViewById(R.id.guestAddBtn).performClick();
        // Age 9 counts as an adult, so it is refused for a child; 6 is then accepted.
        assertEquals("Children between the age of 0 to 8 years are allowed to be added as Child.", ShadowToast.getTextOfLatestToast());
        ((EditText) child.findViewById(R.id.guestAge)).setText("6");
        child.findViewById(R.id.guestAddBtn).performClick();
        TestSupport.waitForText(flow, "TIA SEN");
        openGuestEntry(flow, 1, R.id.addChild);
        assertEquals("You can add maximum 1 child for a room", ShadowToast.getTextOfLatestToast());

        flow.findViewById(R.id.fab).performClick();
        // Room 2 still has no guest, so Next stays refused until its adult is added.
        assertEquals("Please enter guest details for all the selected rooms.", ShadowToast.getTextOfLatestToast());
        addGuest(flow, 2, R.id.addAdult, "Amit Roy", "50", "WBX5556667");
        next(flow, BookingDiscountFragment.class);
    }

    // Discounts: a chosen discount applies to its room, the senior citizen discount wins where a
    // guest is 60 or over, single occupancy allows one guest; the totals follow, with each room's
    // discount charged as the discount step shows it, whatever order the rooms were picked in
    @Test
    public void discountsAndTotals() {
        BookingActivity flow = bookNow(signIn(launch()), 0);
        LocalDate checkIn = LocalDate.now().plusDays(57);
        chooseDates(flow, checkIn, checkIn.plusDays(1), 2);
        chooseRooms(flow, "Standard Double Bed (Non-AC)", 1);
        chooseRooms(flow, "Deluxe Double Bed (AC)", 1);
        next(flow, GuestDetailsFragment.class);
        // Both adults go to room 2, so room 2 has two guests and no senior.
        addGuest(flow, 2, R.id.addAdult, "Rahul Sen", "40", "WBX1234567");
        addGuest(flow, 2, R.id.addAdult, "Mita Sen", "38", "");
        List<View> applied = findAllById(flow.findViewById(R.id.container), R.id.applied_discount_txt);
        assertEquals("No discount applied", ((TextView) applied.get(1)).getText().toString());
        chooseDiscount(flow, 2, "Single Occupancy");
        // Single Occupancy is refused because room 2 already holds two guests; the discount
        // overlay is still on top, so Government Employee is picked from it.
        assertEquals("For the applied Single Occupancy discount, maximum 1 guest can be added for a room.", ShadowToast.getTextOfLatestToast());
        TestSupport.findByText(topOverlay(flow), "Government Employee").performClick();
        TestSupport.waitFor(() -> "Applied discount: Government Employee".contentEquals(((TextView) applied.get(1)).getText()));

        addGuest(flow, 1, R.id.addAdult, "Asha Sen", "70", "WBX2223334");
        // A 70-year-old added to room 1 applies Senior Citizen by itself.
        assertEquals("Applied discount: Senior Citizen", ((TextView) applied.get(0)).getText().toString());
        chooseDiscount(flow, 1, "Government Employee");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // Choosing Government Employee for room 1 closes the dialog but leaves Senior Citizen in
        // place.
        assertEquals("Applied discount: Senior Citizen", ((TextView) applied.get(0)).getText().toString());

        next(flow, BookingDiscountFragment.class);
        TestSupport.waitForText(flow, "Room-wise discount details");
        List<String> shown = TestSupport.texts(flow.findViewById(R.id.container));
        // ₹650.00 is 25% of the 2600 room and ₹150.00 is 10% of the 1500 room, so each discount is
        // charged on its own room even though the 1500 room was picked first.
        assertTrue(shown.toString(), shown.contains("Senior Citizen") && shown.contains("₹650.00")
                && shown.contains("Government Employee") && shown.contains("₹150.00"));
        next(flow, BookingPaymentFragment.class);
        TestSupport.waitFor(() -> flow.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        // 2600 + 1500 = 4100, - 650 - 150 = 3300, + 2% service charge = 3366, + 12% GST 403.92 = 3769.92
        assertEquals("₹4,100.00", TestSupport.text(flow, R.id.tvPropertyCharges));
        // ₹800.00 is the two discounts together, 650 + 150.
        assertEquals("₹800.00", TestSupport.text(flow, R.id.tvTotalDiscounts));
        assertEquals("₹3,366.00", TestSupport.text(flow, R.id.tvGrossAmt));
        assertEquals("₹403.92", TestSupport.text(flow, R.id.tvGst));
        assertEquals("₹3,769.92", TestSupport.text(flow, R.id.tvTotalAmt));
    }

    // A lodge taken up on the chosen night refuses the rooms, and the date form comes back
    @Test
    public void roomsRefused() {
        LocalDate checkIn = LocalDate.now().plusDays(70);
        // Two other flows are left at the guest step for this night, one per account: the first
        // holds five Deluxe Double Bed rooms, the second four suites and one more Deluxe Double
        // Bed.
        BookingActivity first = bookNow(signIn(launch()), 1);
        chooseDates(first, checkIn, checkIn.plusDays(1), 5);
        chooseRooms(first, "Deluxe Double Bed", 5);
        next(first, GuestDetailsFragment.class);
        LoginScreen other = launch();
        TestSupport.waitFor(() -> other.findViewById(R.id.username) != null);
        logIn(other, "anitaroy", "Anita@123");
        BookingActivity second = bookNow(TestSupport.startNext(other, HomeScreen.class), 1);
        chooseDates(second, checkIn, checkIn.plusDays(1), 5);
        chooseRooms(second, "Super Deluxe Suite", 4);
        chooseRooms(second, "Deluxe Double Bed", 1);
        next(second, GuestDetailsFragment.class);

        BookingActivity flow = bookNow(signIn(launch()), 1);
        pickDate(flow.findViewById(R.id.checkInSelection), checkIn);
        flow.findViewById(R.id.fab).performClick();
        // With those rooms held, a third flow asking for one room that night is told none are
        // available; this rests on no other test using row 1's lodge on that night.
        waitForToast("Only 0 room(s) are available on " + dmy(checkIn) + ".");
        assertEquals(View.VISIBLE, flow.findViewById(R.id.container).getVisibility());
        // The date form stays visible with its cancel button, so the user can pick other dates or
        // leave.
        assertEquals(View.VISIBLE, flow.findViewById(R.id.fab_cancel).getVisibility());
    }

    // A paid booking whose confirmation fails still shows Done; a history that fails to load keeps
    // its search
    @Test
    public void failedConfirmationAndHistory() {
        // DoConfirmBooking fails from here on, so the paid booking's confirmation request ends in
        // the server-error toast awaited below.
        ReplacementServer.FAILING.add("DoConfirmBooking");
        BookingActivity confirmed = bookAndPay(0, LocalDate.now().plusDays(75), 1, "Standard Double Bed (Non-AC)");
        waitForToast("Oops! Server Error.");
        ReplacementServer.FAILING.add("getBookingHistory");
        confirmed.findViewById(R.id.done).performClick();
        MyBookings history = TestSupport.startNext(confirmed, MyBookings.class);
        // The search footer shows and the loader is hidden even though getBookingHistory failed.
        TestSupport.waitFor(() -> history.findViewById(R.id.footerSearch).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history.findViewById(R.id.avl).getVisibility());
    }

    // B1, B9: a property or hotel list that fails to load hides its loader
    @Test
    public void failedListsHideLoader() {
        ReplacementServer.FAILING.add("GetAllProperties");
        // accomodation/ covers the district Hotels tab's request, as the check on that tab's
        // loader below shows.
        ReplacementServer.FAILING.add("accomodation/");
        HomeScreen home = TestSupport.startHome();
        home.findViewById(R.id.booking).performClick();
        // The loader sits beside the list, so it is looked up from the list's parent.
        View properties = (View) TestSupport.startNext(home, Booking.class).findViewById(R.id.listView).getParent();
        TestSupport.waitFor(() -> properties.findViewById(R.id.avl).getVisibility() == View.GONE);
        View hotels = TestSupport.tab(TestSupport.openDistrict("BANKURA"), "Hotels").getView();
        TestSupport.waitFor(() -> hotels.findViewById(R.id.avl).getVisibility() == View.GONE);
    }

    // ---- steps a user takes ----

    private static LoginScreen launch() {
        // setup runs create, start, resume and makes the activity visible, so the login screen is
        // ready for input.
        return Robolectric.buildActivity(LoginScreen.class).setup().get();
    }

    // Home -> booking tile -> Booking, with the properties listed
    private static Booking openBooking() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        return openBooking(home);
    }

    private static Booking openBooking(HomeScreen home) {
        home.findViewById(R.id.booking).performClick();
        Booking booking = TestSupport.startNext(home, Booking.class);
        // The list is looked up inside the wait, since the list and its adapter may appear only
        // after the properties arrive.
        TestSupport.waitFor(() -> {
            ListView list = booking.findViewById(R.id.listView);
            return list != null && list.getAdapter() != null;
        });
        return booking;
    }

    private static Dialog openPropertySheet(Booking booking, int row) {
        return openSheet(booking.findViewById(R.id.listView), row);
    }

    private static void logIn(Activity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
    }

    private static void waitForToast(String text) {
        // Only the latest toast is compared, so a later toast hides an earlier match.
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // The lodge account's login on the launcher, which leads Home
    private static HomeScreen signIn(LoginScreen login) {
        // The wait ensures the username field exists before logIn types into it.
        TestSupport.waitFor(() -> login.findViewById(R.id.username) != null);
        logIn(login, "rahulsen", "Rahul@123");
        return TestSupport.startNext(login, HomeScreen.class);
    }

    // Home -> booking tile -> a property's sheet -> Book Now, then the property's details load
    private static BookingActivity bookNow(HomeScreen home, int row) {
        Booking booking = openBooking(home);
        openPropertySheet(booking, row).findViewById(R.id.booknow).performClick();
        BookingActivity flow = TestSupport.startNext(booking, BookingActivity.class);
        // The container is null-checked before its visibility is read, and it becomes visible once
        // the property's details have loaded.
        TestSupport.waitFor(() -> flow.findViewById(R.id.container) != null && flow.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        return flow;
    }

    private static void chooseDates(BookingActivity flow, LocalDate checkIn, LocalDate checkOut, int rooms) {
        pickDate(flow.findViewById(R.id.checkInSelection), checkIn);
        // Check-out already defaults to the day after check-in, so its picker is opened only for
        // longer stays.
        if (!checkOut.equals(checkIn.plusDays(1))) {
            pickDate(flow.findViewById(R.id.checkOutSelection), checkOut);
        }
        // The counter starts at 1, so rooms - 1 taps reach the count.
        for (int i = 1; i < rooms; i++) {
            flow.findViewById(R.id.add_btn).performClick();
        }
        next(flow, RoomSelectionForBooking.class);
    }

    private static void pickDate(View button, LocalDate date) {
        button.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0 to 11, hence getMonthValue() - 1.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The positive button applies the date, and idle lets the form react before the next step.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    // Picks count rooms of a category on every stay date
    private static void chooseRooms(BookingActivity flow, String category, int count) {
        // Each stay date lists the category once, so the loop runs once per date; tapping the
        // name's parent opens the count sheet on top.
        for (View name : findAllByText(flow.findViewById(R.id.container), category)) {
            ((View) name.getParent()).performClick();
            TestSupport.idle();
            View sheet = topOverlay(flow);
            for (int i = 0; i < count; i++) {
                sheet.findViewById(R.id.add_btn).performClick();
            }
            sheet.findViewById(R.id.btn_ok).performClick();
            TestSupport.idle();
        }
    }

    private static View openGuestEntry(BookingActivity flow, int room, int addButton) {
        // Waits until at least room add buttons exist, then taps the one for that room, counting
        // from 1.
        TestSupport.waitFor(() -> findAllById(flow.findViewById(R.id.container), addButton).size() >= room);
        findAllById(flow.findViewById(R.id.container), addButton).get(room - 1).performClick();
        TestSupport.idle();
        return topOverlay(flow);
    }

    /**
     * The ID is set even for a child, whose ID field is hidden; setText works on a hidden field.
     */
    private static void fillGuest(View entry, String name, String age, String idNo) {
        ((EditText) entry.findViewById(R.id.guestName)).setText(name);
        ((EditText) entry.findViewById(R.id.guestAge)).setText(age);
        ((EditText) entry.findViewById(R.id.guestIdNo)).setText(idNo);
    }

    private static void addGuest(BookingActivity flow, int room, int addButton, String name, String age, String idNo) {
        View entry = openGuestEntry(flow, room, addButton);
        fillGuest(entry, name, age, idNo);
        // Every guest added through this helper is male; tests needing another gender click the
        // button themselves.
        entry.findViewById(R.id.genderMale).performClick();
        entry.findViewById(R.id.guestAddBtn).performClick();
        // Added guests show in upper case, so the wait is on the upper-cased name.
        TestSupport.waitForText(flow, name.toUpperCase());
    }

    // The room's Select Discount button, then the discount's radio button
    private static void chooseDiscount(BookingActivity flow, int room, String discount) {
        findAllById(flow.findViewById(R.id.container), R.id.btnDiscountSelect).get(room - 1).performClick();
        TestSupport.idle();
        TestSupport.findByText(topOverlay(flow), discount).performClick();
        TestSupport.idle();
    }

    private static LocalDate day(long millis) {
        // Picker limits are epoch millis; converting them in the system zone gives back the
        // calendar day the picker was set to.
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static String dMy(LocalDate date) {
        // d-M-yyyy has no padding, as the check-out button shows; dmy pads to two digits, as lists
        // and toasts show, so day 5 of month 3 gives 5-3 against 05-03 before the year.
        return date.format(DateTimeFormatter.ofPattern("d-M-yyyy"));
    }

    // Signs in on the launcher and books one room of the category at the row's property for the
    // nights, paid; returns the confirmation screen
    private static BookingActivity bookAndPay(int row, LocalDate checkIn, int nights, String category) {
        return paySuccessfully(readyToPay(row, checkIn, nights, category));
    }

    // The same booking up to its payment step
    private static BookingActivity readyToPay(int row, LocalDate checkIn, int nights, String category) {
        BookingActivity flow = bookNow(signIn(launch()), row);
        chooseDates(flow, checkIn, checkIn.plusDays(nights), 1);
        chooseRooms(flow, category, 1);
        next(flow, GuestDetailsFragment.class);
        // One 45-year-old adult with an ID: old enough for an adult, too young for the senior
        // discount, so the payment carries no discount.
        addGuest(flow, 1, R.id.addAdult, "Asha Sen", "45", "WBX2223334");
        next(flow, BookingDiscountFragment.class);
        next(flow, BookingPaymentFragment.class);
        // The content view becomes visible once the payment totals have arrived.
        TestSupport.waitFor(() -> flow.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        return flow;
    }

    // Pay: the stand-in checkout answers unpaid and the failure shows; then the payment succeeds
    private static BookingActivity paySuccessfully(BookingActivity flow) {
        flow.findViewById(R.id.pay).performClick();
        // Pay leads first to a BookingActivity on the failure step, and reportPaymentSuccess
        // carries that screen on to the confirmation.
        return reportPaymentSuccess(TestSupport.startNext(flow, BookingActivity.class));
    }

    // The gateway's success for the order last opened, reported to the activity's payment listener
    // as a real checkout would report it; the confirmation follows
    private static BookingActivity reportPaymentSuccess(BookingActivity failed) {
        // The success is reported only on a screen that shows the failure step.
        assertTrue(failed.getSupportFragmentManager().findFragmentById(R.id.layout_inflate) instanceof PaymentFailureFragment);
        String orderId = Checkout.getLastOptions().optString("order_id");
        // The payment id is "pay_" plus the order id, and the PaymentData carries the same order
        // id with empty extra data.
        failed.onPaymentSuccess("pay_" + orderId, new PaymentData(orderId, new JSONObject()));
        BookingActivity confirmed = TestSupport.startNext(failed, BookingActivity.class);
        TestSupport.waitFor(() -> confirmed.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        return confirmed;
    }

    private static String pnrOf(BookingActivity confirmed) {
        // pnrMsgTv reads "PNR: " followed by the PNR.
        return TestSupport.text(confirmed, R.id.pnrMsgTv).replace("PNR: ", "");
    }


    // Done on the confirmation -> MyBookings with the history listed
    private static MyBookings openHistory(BookingActivity confirmed) {
        confirmed.findViewById(R.id.done).performClick();
        MyBookings history = TestSupport.startNext(confirmed, MyBookings.class);
        // scrollView2 is null-checked before its visibility is read, since the history fragment
        // may not be in place yet.
        TestSupport.waitFor(() -> history.findViewById(R.id.scrollView2) != null
                && history.findViewById(R.id.scrollView2).getVisibility() == View.VISIBLE);
        return history;
    }

    private static RecyclerView recycler(MyBookings history) {
        return history.findViewById(R.id.recyclerView);
    }

    // The history's card of the booking
    private static View bookingRow(MyBookings history, String pnr) {
        // A one-element array lets the lambda keep the card it found, since a lambda cannot assign
        // a local variable.
        View[] row = new View[1];
        TestSupport.waitFor(() -> {
            row[0] = TestSupport.findByText(recycler(history), pnr);
            // Climbs from the PNR text to the nearest ancestor with the id container; with none,
            // row[0] ends null and the wait goes on.
            while (row[0] != null && row[0].getId() != R.id.container) {
                row[0] = (View) row[0].getParent();
            }
            return row[0] != null;
        });
        return row[0];
    }

    private static Dialog openSearch(MyBookings history) {
        history.findViewById(R.id.search1).performClick();
        TestSupport.idle();
        // The search sheet is the dialog shown last.
        return ShadowDialog.getLatestDialog();
    }

    // Taps the booking's card; the sheet fills once the ticket details arrive
    private static Dialog openDetails(MyBookings history, String pnr) {
        bookingRow(history, pnr).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> sheet.findViewById(R.id.booking_details_scrollview).getVisibility() == View.VISIBLE);
        return sheet;
    }

    // Taps a row of the list; returns the sheet it opens
    private static Dialog openSheet(AbsListView list, int row) {
        // getChildAt counts only rows laid out, so row is a position among the rows on screen.
        list.getChildAt(row).performClick();
        TestSupport.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static ListView hotelsTab(Activity page) {
        ListView list = TestSupport.tab(page, "Hotels").getView().findViewById(R.id.listView);
        // The tab's list fills after its request returns, so the wait is on the adapter.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    // The names a hotel list shows
    private static List<String> names(AbsListView list) {
        TestSupport.idle();
        List<String> names = new ArrayList<>();
        // getChildCount counts only the rows laid out, so the names are those on screen; idle
        // first lets layout finish.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.hotel_name)).getText().toString());
        }
        return names;
    }

    private static List<String> spinnerItems(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // getView with no convert view builds a fresh view per item, so every item is read
            // even though the spinner shows only one.
            items.add(((TextView) spinner.getAdapter().getView(i, null, spinner)).getText().toString());
        }
        return items;
    }

    private static String dmy(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    // The step's Next button, then the next step's fragment
    private static void next(BookingActivity flow, Class<?> step) {
        flow.findViewById(R.id.fab).performClick();
        // The fragment now in layout_inflate is checked, so the wait ends when that step's
        // fragment has replaced the previous one.
        TestSupport.waitFor(() -> step.isInstance(flow.getSupportFragmentManager().findFragmentById(R.id.layout_inflate)));
    }

    // The view DialogPlus shows on top of the activity's content
    private static View topOverlay(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child of the content frame is the one added most recently, where an overlay
        // sits above the layout.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static List<View> findAllByText(View root, String text) {
        // contentEquals compares the CharSequence itself, so styled text matches too.
        return TestSupport.findAll(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    private static List<View> findAllById(View root, int id) {
        // Returns every view with the id; the tests index the result by room, taking the first
        // match as room 1.
        return TestSupport.findAll(root, v -> v.getId() == id);
    }
}
