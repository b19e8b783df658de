/*
 * Edits a date through separate day, month and year fields. The fields are laid out in the order
 * of a slash-separated format and joined by "/" labels. All fields read and write one shared
 * MutableDateTime: each field's action handler parses its text into that date and fires the
 * control's onAction, and refresh writes the date back into whichever fields exist. The
 * constructor sets the date first, while no fields exist, then builds the fields from the bundle's
 * dateFormat, whose final refresh shows the date. Every field's editable state comes from one
 * shared property.
 */
package talneno.view.control.textfield;

import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import org.joda.time.DateTime;
import org.joda.time.IllegalFieldValueException;
import org.joda.time.MutableDateTime;

public class DateTextField extends HBox{
    
    /**
     * Last two digits of the year, read once when the class loads and used to expand two-digit
     * year input.
     */
    private static int currentYear = Integer.parseInt(new DateTime().toString("yy"));
    
    protected SimpleBooleanProperty editableProperty = new SimpleBooleanProperty(true);
    
    protected PTextField dayTextField;
    protected PTextField monthTextField;
    protected PTextField yearTextField;
    
    /**
     * Shared by all fields; getDate hands out an immutable DateTime made from it by toDateTime.
     */
    protected MutableDateTime date = new MutableDateTime();
    protected EventHandler<ActionEvent> onAction;
    
    
    public DateTextField(DateTime date){
        setAlignment(Pos.CENTER);
        setFillHeight(true);
        setSpacing(1);
        setStyle("-fx-background-color:white ; -fx-background-radius: 4 ; -fx-border-width:1 ; -fx-border-color:gray ; -fx-border-radius:4");
       
        // refresh does nothing yet because no field exists; setDateFormat below creates the
        // fields.
        setDate(date);

        ResourceBundle rb = ResourceBundle.getBundle("talneno/resource/Commons");
        setDateFormat(rb.getString("dateFormat"));
    }
    
    public DateTextField(){
        this(new DateTime());
    }
    
    public EventHandler<ActionEvent> getOnAction(){return onAction;}
    public void setOnAction(EventHandler<ActionEvent> onAction){this.onAction = onAction;};
    private void fireOnAction(){if(onAction!=null){onAction.handle(new ActionEvent());}}
    
    public DateTime getDate(){
        return date.toDateTime();
    }
    
    public void setDate(DateTime date){
        this.date.setDate(date);
        refresh();
    }
    
    /**
     * Only the tokens dd, MM and yyyy create fields; any other token is skipped, and a format with
     * none of them leaves the box empty. Calling it again replaces the old fields with new ones.
     */
    public final void setDateFormat(String dateFormat){
        getChildren().clear();
        
        // Reset so that refresh skips any field the new format leaves out.
        dayTextField = null;
        monthTextField = null;
        yearTextField = null;
        
        ResourceBundle rb = ResourceBundle.getBundle("talneno/resource/Commons");
        
        StringTokenizer dateTokenizer = new StringTokenizer(dateFormat,"/");
        while(dateTokenizer.hasMoreTokens()){
            String token = dateTokenizer.nextToken();
            if("dd".equals(token)){
                dayTextField = new PTextField();
                dayTextField.editableProperty().bind(editableProperty);
                dayTextField.setAutoCorrect(true);
                dayTextField.setPrefColumnCount(2);
                dayTextField.setPattern("^[0-9]{0,2}$");
                dayTextField.setAlignment(Pos.CENTER);
                dayTextField.setPromptText(rb.getString("dayPrompt"));
                dayTextField.setStyle("-fx-background-color:rgba(0,0,0,0);");
                dayTextField.setOnAction(new EventHandler<ActionEvent>(){
                    @Override
                    public void handle(ActionEvent event) {
                        // Runs when the user confirms the day field and writes the parsed day into
                        // the shared date.
                        int intValue = Integer.parseInt(dayTextField.getText());
                        date.setDayOfMonth(intValue);
                        fireOnAction();
                    }
                });
                
                dayTextField.setValidator(new PTextField.PTextFieldValidator() {
                    @Override
                    public String isValid(String text) {
                        try{
                            int intValue = Integer.parseInt(text);
                            // Returning null means valid, and any other string is the error. The
                            // upper bound is the last day of the month currently in the date, so
                            // with month 2 of a non-leap year, 29 is rejected.
                            if(intValue<=0 || intValue>date.dayOfMonth().getMaximumValue()){return "day out of range";}
                        }catch(NumberFormatException ex){
                            return "day cannot be null";
                        }
                        return null;
                    }
                });
                
                getChildren().add(dayTextField);
            }else if("MM".equals(token)){
                monthTextField = new PTextField();
                monthTextField.editableProperty().bind(editableProperty);
                monthTextField.setAutoCorrect(true);
                monthTextField.setPrefColumnCount(2);
                monthTextField.setAlignment(Pos.CENTER);
                monthTextField.setPromptText(rb.getString("monthPrompt"));
                monthTextField.setStyle("-fx-background-color:rgba(0,0,0,0);");
                monthTextField.setPattern("^[0-9]{0,2}$");
                monthTextField.setOnAction(new EventHandler<ActionEvent>(){
                    @Override
                    public void handle(ActionEvent event) {
                        int intValue = Integer.parseInt(monthTextField.getText());
                        try{
                            date.setMonthOfYear(intValue);
                        }catch(IllegalFieldValueException ex){
                          // current day does not exist in the new month: clamp it to the month's last day
                          date.setDayOfMonth(1);
                          date.setMonthOfYear(intValue);
                          // For example, with day 31 and month 4 typed, the day becomes 1, then
                          // the month becomes 4, then the day becomes 30.
                          date.setDayOfMonth(date.dayOfMonth().getMaximumValue());
                        }
                        // Rewrites the fields so the day field shows the clamped day.
                        refresh();
                        fireOnAction();
                    }
                });
                
                monthTextField.setValidator(new PTextField.PTextFieldValidator() {
                    @Override
                    public String isValid(String text) {
                        try{
                            int intValue = Integer.parseInt(text);
                            // The month maximum is 12, so 0 and 13 are rejected.
                            if(intValue<=0 || intValue>date.monthOfYear().getMaximumValue()){return "month out of range";}
                        }catch(NumberFormatException ex){
                            return "month cannot be null";
                        }
                        return null;
                    }
                });
                
                getChildren().add(monthTextField);
            }else if("yyyy".equals(token)){
                yearTextField = new PTextField();
                yearTextField.editableProperty().bind(editableProperty);
                yearTextField.setAutoCorrect(true);
                yearTextField.setPrefColumnCount(4);
                yearTextField.setAlignment(Pos.CENTER);
                yearTextField.setPromptText(rb.getString("yearPrompt"));
                yearTextField.setStyle("-fx-background-color:rgba(0,0,0,0);");
                yearTextField.setPattern("^[0-9]{0,4}$");
                yearTextField.setOnAction(new EventHandler<ActionEvent>(){
                    @Override
                    public void handle(ActionEvent event) {
                        int intValue = Integer.parseInt(yearTextField.getText());
                        
                        // two-digit years: above the current year go to the 1900s, the rest to the 2000s
                        if(intValue>currentYear && intValue<100){intValue+=1900;}else if(intValue<=currentYear && intValue<100){intValue+=2000;}
                        // Shows the expanded year at once; for example, 7 becomes 2007 when
                        // currentYear is at least 7, and values of 100 or more are kept as typed.
                        yearTextField.setText(String.valueOf(intValue));
                        date.setYear(intValue);
                        refresh();
                        fireOnAction();
                    }
                });
                
                yearTextField.setValidator(new PTextField.PTextFieldValidator() {
                    @Override
                    public String isValid(String text) {
                        try{
                            // Any integer is accepted; its range is not checked here.
                            Integer.parseInt(text);
                        }catch(NumberFormatException ex){
                            return "year cannot be null";
                        }
                        return null;
                    }
                });
                
                getChildren().add(yearTextField);
            }
        }
        
        // put a "/" label between the fields
        for(int i=1;i<getChildren().size();i+=2){
            // Inserting shifts later fields right, so stepping by 2 lands between the next pair.
            // With fields d, m, y, labels go in at 1 and then 3, giving d / m / y, and the loop
            // stops at size 5.
            getChildren().add(i, new Label("/"));
        }
        refresh();
    }
    
    protected void refresh(){
        // Pads to fixed widths, so day 5 shows as 05 and year 7 as 0007.
        if(dayTextField!=null){dayTextField.setText(String.format("%02d", date.getDayOfMonth()));}
        if(monthTextField!=null){monthTextField.setText(String.format("%02d", date.getMonthOfYear()));}
        if(yearTextField!=null){yearTextField.setText(String.format("%04d", date.getYear())); }
    }
    
    /**
     * Every field's editable property is bound to this one, so setting it changes all fields
     * together.
     */
    public SimpleBooleanProperty getEditableProperty(){
        return editableProperty;
    }

}
