/*
 * Holds clinic-wide settings: the clinic name, server address, address, phone number, logo and
 * calendar slot length in minutes. The constructor gives each field a default (empty name,
 * loopback IP, empty contact objects, an ImageBlob with id "logo", and 30 minutes), and the slot
 * length is exposed both as an int and as a Joda Minutes value.
 */
package talneno.model;

import talneno.model.blob.ImageBlob;
import talneno.model.contact.Address;
import talneno.model.contact.PhoneNumber;

import org.joda.time.Minutes;

public class Preferences extends Entity {

    protected String clinicName;
    protected String serverIP;
    protected Address address;
    protected PhoneNumber phoneNumber;
    protected ImageBlob clinicLogo;
    protected int calendarInterval;

    public Preferences() {

        this.clinicName = "";
        // BlobRemoteProtocol connects to this address to transfer blob files, so the loopback
        // default reaches only a server on the same machine.
        this.serverIP = "127.0.0.1";
        this.address = new Address();
        this.phoneNumber = new PhoneNumber();
        this.clinicLogo = new ImageBlob("logo");
        this.calendarInterval = 30;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(PhoneNumber phone) {
        this.phoneNumber = phone;
    }

    public int getCalendarInterval() {
        return calendarInterval;
    }

    public void setCalendarInterval(int calendarInterval) {
        // Values below 5 are raised to 5: 3 stores 5, while 15 stores 15.
        if (calendarInterval >= 5) {
            this.calendarInterval = calendarInterval;
        } else {
            this.calendarInterval = 5;
        }
    }

    public Minutes getCalendarIntervalMinutes() {
        return Minutes.minutes(calendarInterval);
    }

    public void setCalendarIntervalMinutes(Minutes calendarInterval) {
        // Stores the minute count as given, without the floor of 5 that setCalendarInterval
        // applies.
        this.calendarInterval = calendarInterval.getMinutes();
    }

    public ImageBlob getClinicLogo() {
        return clinicLogo;
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }
}
