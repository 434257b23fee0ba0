/*
 * Sorts a list or an array of files in place, oldest last-modified time first. Each overload reads
 * every timestamp once into a parallel array, builds the sorted order by selection sort, and then
 * writes that order back into the caller's container.
 */
package com.tencent.tads.utility;

import java.io.File;
import java.util.ArrayList;

public final class Sort {

    public Sort() {
    }



    /**
     * Null lists and lists with fewer than two files are left as they are. The strict < keeps
     * files with equal times in their original order. For example, times 30, 10, 20 are taken as
     * index 1, then 2, then 0.
     */
    public static void sortFileByModifyTime(ArrayList<File> files) {
        if (files != null && files.size() >= 2) {

            // Snapshotting lastModified up front means every comparison in one pass sees the same
            // value, even if a file changes on disk meanwhile.
            long[] lModifyTimes = new long[files.size()];


            int i = 0;
            for (File f : files) {
                lModifyTimes[i++] = f.lastModified();
            }



            ArrayList<File> arrSortedList = new ArrayList<File>(lModifyTimes.length);
            boolean[] bIsSorted = new boolean[lModifyTimes.length];



            // selection sort: repeatedly pick the oldest file not yet taken
            while (arrSortedList.size() < lModifyTimes.length) {


                // Starts the minimum search at the first slot not yet taken. The outer loop runs
                // only while such a slot exists, so index stays in range.
                int index = 0;
                for (boolean b : bIsSorted) {
                    if (!b) {
                        break;
                    }
                    index++;
                }

                long lMin = lModifyTimes[index];
                for (int j = index + 1; j < lModifyTimes.length; j++) {
                    if (!bIsSorted[j] && lModifyTimes[j] < lMin) {
                        lMin = lModifyTimes[j];
                        index = j;
                    }
                }


                bIsSorted[index] = true;
                arrSortedList.add(files.get(index));
            }

            // Clearing and refilling the same list lets callers holding the reference see the
            // sorted order.
            files.clear();
            files.addAll(arrSortedList);



        }
    }


    /**
     * Uses the same selection sort as the list overload, with a temporary array copied back into
     * files.
     */
    public static void sortFileByModifyTime(File[] files) {
        if (files != null && files.length >= 2) {



            long[] lModifyTimes = new long[files.length];


            int i = 0;
            for (File f : files) {
                lModifyTimes[i++] = f.lastModified();
            }


            File[] arrSortedList = new File[lModifyTimes.length];
            boolean[] bIsSorted = new boolean[lModifyTimes.length];



            // selection sort: repeatedly pick the oldest file not yet taken
            for (i = 0; i < lModifyTimes.length;) {


                int index = 0;
                for (boolean b : bIsSorted) {
                    if (!b) {
                        break;
                    }
                    index++;
                }

                long lMin = lModifyTimes[index];
                for (int j = index + 1; j < lModifyTimes.length; j++) {
                    if (!bIsSorted[j] && lModifyTimes[j] < lMin) {
                        lMin = lModifyTimes[j];
                        index = j;
                    }
                }


                bIsSorted[index] = true;
                arrSortedList[i++] = files[index];

            }


            int j = 0;
            for (File f : arrSortedList) {
                files[j++] = f;
            }

        }
    }
}
