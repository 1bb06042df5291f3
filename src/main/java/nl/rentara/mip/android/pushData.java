/*
 * Holds a decoded push-message response (status text, error and list of entries) and tests whether
 * a message date lies within the last 48 hours. Both checks parse dates with the pattern
 * "yyyy-MM-dd HH:mm:ss", compare the current date from GlobalClass with the message date through
 * calculateHoursBetweenDates, and accept results from 0 up to 47 hours. A ParseException gives
 * false.
 */
package nl.rentara.mip.android;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class pushData
{

    /**
     * Holds 48 (2 * 24) and is compared with hour counts, not days.
     */
    private final int PUSHDATA_MIN_DAYS = 2 * 24;

    private String response;
    private String error;
    private List<pushDataEntry> data;

    /**
     * @return The response
     */
    public String getResponse()
    {
        return response;
    }

    /**
     * @param response The response
     */
    public void setResponse(String response)
    {
        this.response = response;
    }

    /**
     * @return The data
     */
    public List<pushDataEntry> getData()
    {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(List<pushDataEntry> data)
    {
        this.data = data;
    }

    /**
     * @return The error
     */
    public String getError()
    {
        return error;
    }

    /**
     * @param error The error
     */
    public void setError(String error)
    {
        this.error = error;
    }

    public boolean isLastEntry()
    {
        // response must be non-null whenever data is non-null. Only an "OK" status in any letter
        // case with at least one entry is tested, and only the first entry is tested.
        if ((data != null) && (response.equalsIgnoreCase("OK") && (data.size() > 0)))
        {
            pushDataEntry newPushEntry = data.get(0);
            // A fresh GlobalClass is created here only to reach its date helpers.
            GlobalClass gc = new GlobalClass();

            Date pushDate;
            try
            {
                pushDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(newPushEntry.getDate());

                // The current date string from GlobalClass is parsed with the same pattern, so a
                // format mismatch ends in the ParseException branch.
                long hours = gc.calculateHoursBetweenDates(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(gc.GetCurrentDate()), pushDate);

                // For example, 47 hours gives true, while 48 hours or any negative value gives
                // false.
                if (hours >= 0 && hours < PUSHDATA_MIN_DAYS)
                {
                    return true;
                }
                else
                {
                    return false;
                }

            }
            catch (ParseException e)
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Applies the same 0 to 47 hour window as isLastEntry to any date string, without looking at
     * response or data.
     */
    public boolean is48hEntry(String entryDate)
    {
        try
        {
            GlobalClass gc = new GlobalClass();
            Date pushDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(entryDate);

            long hours = gc.calculateHoursBetweenDates(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(gc.GetCurrentDate()), pushDate);

            if (hours >= 0 && hours < PUSHDATA_MIN_DAYS)
            {
                return true;
            }
            else
            {
                return false;
            }

        }
        catch (ParseException e)
        {
            return false;
        }
    }
}
