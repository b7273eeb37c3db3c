/*
 * Checkout screen that totals the cart in MainActivity.detailedOrders, shows the customer and an
 * address or store choice, lets the user pick a payment method and sends the order through
 * CMApiClient2.createOrderBody. onCreateView wires the radio buttons and spinners, which write the
 * shared fields shipping_mode, payment_mode, selected and selectedaddress, and stores the
 * offer-adjusted total in cost. The complete button calls send(); for online card payment send()
 * only requests a client token, sendOrderToBrainTree opens the Braintree payment screen with a
 * token, and onActivityResult hands the returned nonce to send(String). Apart from that token
 * request, both send methods end by popping the back stack.
 */
package gr.selratro.onikolas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.braintreepayments.api.PaymentRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;

import gr.selratro.onikolas.CMSQLite.CMAddress;
import gr.selratro.onikolas.CMSQLite.CMCustomer;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLAddress;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLCustomer;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLSetting;
import gr.selratro.onikolas.CMSQLite.CMSQLMethods.CMSQLStore;
import gr.selratro.onikolas.CMSQLite.CMStore;

import java.util.ArrayList;

public class SendOrder extends BaseFragment {
    Context con;
    /**
     * 1 means delivery and 2 takeaway, set by delivery_checked and takeaway_checked.
     */
    int shipping_mode = 1;
    /**
     * 1 is cash, 2 card on delivery and 3 card online, set by PaymentMethodListener from the
     * chosen spinner entry.
     */
    int payment_mode = 1;
    /**
     * Filled by delivery_checked in the same order as the address spinner, so a spinner position
     * indexes straight into it.
     */
    ArrayList<CMAddress> addresses = null;
    /**
     * Title of the last chosen spinner entry; send(String) looks the address up again by this
     * title.
     */
    String selected;
    TextView sendto;
    /**
     * Cart total after checkForOffers; it is sent with the order and used as the online payment
     * amount.
     */
    double cost;

    ArrayList<String> values;
    CMAddress selectedaddress = null;
    String comments;
    /**
     * Taken from the arguments in onCreateView and passed as it is to createOrderBody.
     */
    String gifts = "";

    public static SendOrder newInstance(String gifts) {
        Bundle args = new Bundle();
        args.putString("gifts",gifts);
        SendOrder fragment = new SendOrder();
        fragment.setArguments(args);
        return fragment;
    }
    void findPaymentMethods(Spinner paymentmethods) {
        // Cash is always offered; each card entry is added only when its setting value is exactly
        // "1". Example: cc_on_delivery "0" and cc_online "1" give cash at position 0 and the
        // online entry at position 1.
        ArrayList<String> paymentmethods_names = new ArrayList<String>();
        paymentmethods_names.add(getString(R.string.order_cash));
        if (new CMSQLSetting(con).getSettingByName("cc_on_delivery").value.equals("1")) {
            paymentmethods_names.add(getString(R.string.order_credit));
        }
        if (new CMSQLSetting(con).getSettingByName("cc_online").value.equals("1")) {
            paymentmethods_names.add(getString(R.string.order_credit) + " online");
        }
        // Spinner position maps to payment_mode as pos+1, so the entries must stay in cash, card,
        // online order. The online entry is told by its name, as it moves up when card on
        // delivery is off.
        String[] addresses_text = new String[paymentmethods_names.size()];
        addresses_text = paymentmethods_names.toArray(addresses_text);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(con, R.layout.layout_spinner_value_item, addresses_text);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        paymentmethods.setAdapter(adapter);
    }
    void delivery_checked(Spinner dropdown) {
        sendto.setText(getString(R.string.send_to));
        sendto.setVisibility(View.VISIBLE);

        // Addresses are reloaded and the spinner rebuilt each time delivery is chosen, so the
        // spinner and the addresses field always come from the same query.
        CMSQLAddress sqladdress = new CMSQLAddress(con);
        addresses = sqladdress.getAddresses("", "", 0, 0);
        ArrayList<String> addresses_name = new ArrayList<String>();
        for (int i = 0; i < addresses.size(); i++)
            addresses_name.add(addresses.get(i).title);
        String[] addresses_text = new String[addresses_name.size()];
        addresses_text = addresses_name.toArray(addresses_text);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(con, R.layout.layout_spinner_value_item, addresses_text);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        dropdown.setAdapter(adapter);

        shipping_mode = 1;
        dropdown.setVisibility(View.VISIBLE);
    }
    void takeaway_checked(Spinner dropdown) {
        sendto.setText(getString(R.string.from_store));
        // Store addresses go into the same spinner, but both the spinner and its label are hidden,
        // so takeaway shows no choice to the user.
        sendto.setVisibility(View.GONE);

        ArrayList<CMStore> stores = new CMSQLStore(con).getStores();
        ArrayList<String> addresses_name = new ArrayList<String>();
        for (int i = 0; i < stores.size(); i++)
            addresses_name.add(stores.get(i).address);
        String[] addresses_text = new String[addresses_name.size()];
        addresses_text = addresses_name.toArray(addresses_text);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(con, R.layout.layout_spinner_value_item, addresses_text);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        dropdown.setAdapter(adapter);

        shipping_mode = 2;
        dropdown.setVisibility(View.GONE);
    }
    void cash_checked() {
        payment_mode = 1;
    }
    void credit_checked() {
        payment_mode = 2;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With an empty cart the screen leaves at once and returns no view, so nothing below runs.
        if (MainActivity.detailedOrders.size() == 0) {
            getActivity().getSupportFragmentManager().popBackStack();
            return null;
        }
        con = getActivity().getApplicationContext();
        view = inflater.inflate(R.layout.confirm_order, container, false);

        setupUI(view);

        RobotoFont.setRobotoFontBold(con,findViewById(R.id.customer_info));
        RobotoFont.setRobotoFontBold(con,findViewById(R.id.shipping_method));
        RobotoFont.setRobotoFontBold(con,findViewById(R.id.payment_method));
        RobotoFont.setRobotoFontBold(con,findViewById(R.id.order_comments_label));
        RobotoFont.setRobotoFontBold(con,findViewById(R.id.send_to));

        final RadioButton delivery = (RadioButton)findViewById(R.id.radio_delivery);
        final RadioButton takeaway = (RadioButton)findViewById(R.id.radio_takeaway);
        // opened_type 0 allows only delivery and 1 only takeaway; any other value enables both and
        // leaves the checked state to the layout. Trace for 0: the first branch disables takeaway
        // and checks delivery, then the second test fails and delivery stays enabled.
        if (MainActivity.opened_type == 0) {
            takeaway.setEnabled(false);
            delivery.setChecked(true);
        }
        else {
            takeaway.setEnabled(true);
        }
        if (MainActivity.opened_type == 1) {
            delivery.setEnabled(false);
            takeaway.setChecked(true);
        }
        else {
            delivery.setEnabled(true);
        }
        // sendto must be set before delivery_checked or takeaway_checked runs further down, since
        // both write to it.
        sendto = (TextView)findViewById(R.id.send_to);

        gifts = getArguments().getString("gifts","");
        // When takeaway is not enabled the shipping choice is hidden, so the radio state set above
        // decides the mode without the user seeing it.
        if (!new CMSQLSetting(con).getSettingByName("takeaway_enabled").value.equals("1")) {
            findViewById(R.id.radio).setVisibility(View.GONE);
            findViewById(R.id.shipping_method).setVisibility(View.GONE);
        }

        final Spinner dropdown = (Spinner) findViewById(R.id.addresses);
        final Spinner paymentmethods = (Spinner)findViewById(R.id.paymentmethods);

        findPaymentMethods(paymentmethods);
        // These listeners react only to taps; the starting mode is applied by the explicit call
        // further down.
        delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delivery.isChecked()) {
                    delivery_checked(dropdown);
                }
            }
        });
        takeaway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (takeaway.isChecked()) {
                    takeaway_checked(dropdown);
                }
            }
        });
        CMSQLCustomer sqlcustomer = new CMSQLCustomer(con);
        // Uses the first stored customer; get(0) throws if there is none.
        CMCustomer customer = sqlcustomer.getCustomers("","",0,0).get(0);
        TextView temp = (TextView) findViewById(R.id.name);
        temp.setText(String.format("%s %s",customer.first, customer.last));
        RobotoFont.setRobotoFontMedium(con,temp);
        temp = (TextView)findViewById(R.id.email);
        temp.setText(customer.email);
        RobotoFont.setRobotoFontMedium(con,temp);
        // Applies the radio state chosen above to the spinner and shipping_mode; when delivery is
        // not checked the takeaway setup runs.
        if (delivery.isChecked()) {
            delivery_checked(dropdown);
        }
        else {
            takeaway_checked(dropdown);
        }
        temp = (TextView) findViewById(R.id.phone);
        RobotoFont.setRobotoFontMedium(con,temp);

        // Listeners are attached only after the spinners have their adapters.
        dropdown.setOnItemSelectedListener(new MyOnItemSelectedListener());
        paymentmethods.setOnItemSelectedListener(new PaymentMethodListener());

        RobotoFont.setRobotoFontMedium(con,findViewById(R.id.cart));

        TextView items_text = (TextView)findViewById(R.id.items);
        RobotoFont.setRobotoFontBold(con,items_text);
        // position accumulates the total: each cart line adds (price + extra_price) * amount.
        // Example: price 5, extra 1, amount 2 adds 12, and price 3, extra 0, amount 1 adds 3,
        // giving 15 for 3 items before checkForOffers.
        double position = 0;
        int items = 0;
        for (int i = 0; i < MainActivity.detailedOrders.size(); i++) {
            int amount = MainActivity.detailedOrders.get(i).amount;
            items += amount;
            position += (MainActivity.detailedOrders.get(i).extra_price + MainActivity.detailedOrders.get(i).price) * amount;
        }
        position = MainActivity.checkForOffers(position);
        cost = position;
        items_text.setText(String.format("%d", items));

        TextView cost_text = (TextView)findViewById(R.id.cost);
        // Two decimals and a euro sign, so 15 is shown as 15.00€; the decimal mark follows the
        // device locale.
        cost_text.setText(String.format("%.2f%s", position,"\u20ac"));
        RobotoFont.setRobotoFontBold(con,cost_text);

        findViewById(R.id.complete_order_delivery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        return view;
    }

    /**
     * Maps the chosen entry to payment_mode: an entry ending in " online" gives 3, any other gives
     * its position plus one, so cash at 0 gives 1 and card at 1 gives 2.
     */
    public class PaymentMethodListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            // Relies on the spinner order built in findPaymentMethods; the online entry is 3
            // even when card on delivery is left out.
            payment_mode = parent.getItemAtPosition(pos).toString().endsWith(" online") ? 3 : pos+1;
        }

        @Override
        public void onNothingSelected(AdapterView parent) {

        }
    }
    /**
     * Copies the chosen address into selected, selectedaddress and the phone text. Its fields are
     * initialised when the listener is created, so parentView is the fragment view inflated before
     * setOnItemSelectedListener is called.
     */
    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        CMSQLAddress sqladdress = new CMSQLAddress(con);
        View parentView = view;
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            selected = parent.getItemAtPosition(pos).toString();
            Log.d("CM Delivery APi", "Selected Position: " + pos);
            // pos indexes the addresses list, which delivery_checked built in the same order as
            // the spinner entries.
            selectedaddress = addresses.get(pos);
            TextView temp = (TextView) parentView.findViewById(R.id.phone);
            String phone = addresses.get(pos).phone;
            temp.setText(phone);
        }
        public void onNothingSelected(AdapterView parent) {
        }

    }

    /**
     * Sends an online card order with the payment nonce. For delivery the address is looked up
     * again by the title in selected; for takeaway it stays null. The back stack is popped whether
     * or not the device is online.
     */
    public void send(String nonce) {
        CMDeviceInfo deviceInfo = new CMDeviceInfo(con);
        if (deviceInfo.hasInternetConnectivity()) {
            CMApiClient orderClient = new CMApiClient(con);
            CMAddress address = null;
            CMSQLStore sqlstore = new CMSQLStore(con);
            // Takes the first stored store; get(0) throws if there are none. Its address goes with
            // every order.
            CMStore store = sqlstore.getStores().get(0);
            String storeAddress = store.address;
            if (shipping_mode == 1) {
                CMSQLAddress sqladdress = new CMSQLAddress(con);
                address = sqladdress.getAddressByTitle(selected);
            }
            EditText notes = (EditText) findViewById(R.id.order_notes);
            comments = notes.getText().toString();

            CMApiClient2.createOrderBody(address, MainActivity.detailedOrders, cost, comments, shipping_mode ,payment_mode, gifts,storeAddress,nonce);
        } else {
            CMBaseActivity.showToast(getResources().getString(R.string.no_internet_connection));
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }
    public void sendOrderToBrainTree(String token) {
        // Removes double quotes and surrounding whitespace, so a token that arrives wrapped in
        // quotes with a trailing newline becomes the bare token.
        token = token.replace("\"","").trim();
        // The amount is cost with two decimals, formatted in the device locale, and charged in
        // euros.
        PaymentRequest paymentRequest = new PaymentRequest()
                .clientToken(token)
                .amount(String.format("%.2f",cost))
                .currencyCode("EUR")
                .submitButtonText(getString(R.string.cart_order_delivery));
        // The outcome comes back to onActivityResult under Constants.REQUEST_CODE.
        startActivityForResult(paymentRequest.getIntent(getActivity()), Constants.REQUEST_CODE);
    }
    /**
     * Sends a cash or card-on-delivery order directly, or starts the online payment flow.
     */
    public void send() {
        CMDeviceInfo deviceInfo = new CMDeviceInfo(con);
        if (deviceInfo.hasInternetConnectivity()) {
            // For online payment only a token is requested, and the method returns before popping
            // the back stack, so the screen stays open for the payment flow that ends in
            // onActivityResult.
            if (payment_mode == 3) {
                CMBaseActivity.showDialog("gettoken", 0);
                CMApiClient client = new CMApiClient(con);
                client.downLoadJSON("customer/generatetoken","customer/generatetoken",null);
                return;
            }
            CMApiClient orderClient = new CMApiClient(con);
            CMSQLStore sqlstore = new CMSQLStore(con);
            CMStore store = sqlstore.getStores().get(0);
            String storeAddress = store.address;
            // For delivery with no spinner choice reported yet, the first address is used; get(0)
            // throws if the list is empty. For takeaway selectedaddress is passed as it stands.
            if (shipping_mode == 1 && selectedaddress == null) {
                selectedaddress = addresses.get(0);
            }
            EditText notes = (EditText) findViewById(R.id.order_notes);
            comments = notes.getText().toString();

            // No nonce is sent for cash or card on delivery.
            CMApiClient2.createOrderBody(selectedaddress, MainActivity.detailedOrders, cost, comments, shipping_mode ,payment_mode, gifts,storeAddress,null);
        } else {
            CMBaseActivity.showToast(getResources().getString(R.string.no_internet_connection));
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("CM Delivery APi","Request Code: "+requestCode + " resultCode " + resultCode);
        // Only a successful result for this request sends the order; cancelling or any other
        // result leaves the screen open with nothing sent.
        if (requestCode == Constants.REQUEST_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // The drop-in screen returns the nonce under this extra key.
                    PaymentMethodNonce paymentMethodNonce = (PaymentMethodNonce) data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE");
                    String nonce = paymentMethodNonce.getNonce();
                    Log.d("CM Delivery APi","Nonce: "+nonce );
                    send(nonce);

                    break;
                case Activity.RESULT_CANCELED:
                    break;
                default:
                    break;
            }
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view, so nothing is done when no view has focus.
        if (activity.getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
    }
    /**
     * Walks the view tree recursively; each view that is not an EditText gets a touch listener
     * that hides the keyboard.
     */
    public void setupUI(View view) {

        // EditTexts are skipped so touching one can still bring up the keyboard.
        if(!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(getActivity());
                    // Returning false leaves the touch unconsumed, so the view still handles it as
                    // usual.
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }
}
