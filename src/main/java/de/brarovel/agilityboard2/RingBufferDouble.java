/*
 * Fixed-size circular store of doubles: add() overwrites the slot at the write index and wraps it
 * to 0, while setToOldest(), get() and next() walk the slots starting from the oldest value. The
 * statistics read every slot, including ones never written, which still hold their constructor
 * value.
 */
package de.brarovel.agilityboard2;

public class RingBufferDouble {
    private double[] Buffer;
    private int IndexW= 0;
    private int IndexR= 0;

    public RingBufferDouble(int anzahl) {
        Buffer= new double[anzahl];
        for(int i= 0; i<anzahl; i++) {
            Buffer[i]= 0;
        }
    }
    public RingBufferDouble(int anzahl, double initial) {
        Buffer= new double[anzahl];
        for(int i= 0; i<anzahl; i++) {
            Buffer[i]= initial;
        }
    }
    public void add(double val) {
        Buffer[IndexW++]= val;
        if(IndexW >= Buffer.length)
            IndexW= 0;
        if(IndexR >= Buffer.length)
            IndexR= 0;
    }

    /*
     * setzt Lesezeiger an jetzige Schreibposition.
     * Zyklen zählen: Anzahl der Daten muss ==BufferLänge-1 sein.
     * Anzahl der Daten anhand der ZählDifferenz in der für-next-schleife ermitteln.
     */
    public void setToOldest() {
        // Once the buffer has wrapped, the write index points at the oldest value. Calling get()
        // and then next() until it returns false visits each slot once: with length 4 and write
        // index 2 the reads hit slots 2, 3, 0, 1.
        IndexR= IndexW;
    }
    public boolean next() {
        boolean result= false;

        if(++IndexR >= Buffer.length)
            IndexR= 0;
        if(IndexR!=IndexW)
            result= true;
        return result;
    }
    public double get() {
        return Buffer[IndexR];
    }
    public double getLength() {
        return Buffer.length;
    }

    /**
     * Divides by the full length, so with length 4, initial 0 and adds of 2 and 4 the average is
     * 6/4 = 1.5.
     */
    public double getAverage() {
        return getSum()/Buffer.length;
    }

    public double getSum() {
        double sum=0;
        for(int i=0; i<Buffer.length; i++) {
            sum+=Buffer[i];
        }
        return sum;
    }
    public double getMax() {
        double max=Buffer[0];
        for(int i=0; i<Buffer.length; i++) {
            if(Buffer[i]>max)
                max=Buffer[i];
        }
        return max;
    }
    public double getMin() {
        double min=Buffer[0];
        for(int i=0; i<Buffer.length; i++) {
            if(Buffer[i]<min)
                min=Buffer[i];
        }
        return min;
    }
}
