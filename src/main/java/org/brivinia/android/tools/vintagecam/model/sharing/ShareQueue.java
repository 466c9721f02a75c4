package org.brivinia.android.tools.vintagecam.model.sharing;

import android.content.Context;

import java.util.ArrayList;

/**
 * Keeps a single instance in _instance, shared by callers.
 */
public class ShareQueue {

    /* ----------------------------------------------------------------------
     * Interface
     * -------------------------------------------------------------------- */

    public interface Shareable {

        /**
         * Destination codes returned by getDestinations; an asset may carry several of them in its
         * array, one entry per place it should be shared to.
         */
        public final static int TWITTER = 1;

        public final static int FACEBOOK = 2;

        public final static int EMAIL = 3;

        /**
         * Returns a {@link ShareQueue#Shareable#TWITTER},
         * {@link ShareQueue#Shareable#FACEBOOK} or
         * {@link ShareQueue#Shareable#EMAIL} or a combination of these to
         * indicate where the asset should be shared to.
         */
        public int[] getDestinations();

        /**
         * Returns the actual image data as a byte array.
         */
        public byte[] getImageData();
        
        /**
         * Returns the message to be attached to the application's post tweet/facebook post/email.
         */
        public String getMessage();
        
        /**
         * Returns any email addresses that should be preselected for the image.
         */
        public String[] getEmails();


    }

    /* ----------------------------------------------------------------------
     * Members
     * -------------------------------------------------------------------- */

    private static ShareQueue _instance;

    private static final String LOG_TAG = "SHAREQUEU";

    private Context ctx;

    /**
     * Holds Shareable items waiting to be shared, in insertion order as an ArrayList keeps them.
     */
    private ArrayList<Shareable> queue;
    
    /**
     * Starts false, so a new queue is not processing until something sets this flag.
     */
    private boolean running = false;


}
