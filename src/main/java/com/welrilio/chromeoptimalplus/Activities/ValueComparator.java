/*
 * Compares ItemIterator objects by casting both arguments; any other type throws
 * ClassCastException before the comparison returns.
 */
package com.welrilio.chromeoptimalplus.Activities;

import com.welrilio.chromeoptimalplus.Models.ItemIterator;

import java.util.Comparator;

public class ValueComparator implements Comparator {


   // Treats every pair as equal (always returns 0).


      public int compare(Object o1, Object o2) {


         ItemIterator m1 = (ItemIterator ) o1;

         ItemIterator m2 = (ItemIterator) o2;

         return 0;

     }

}
