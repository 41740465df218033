/*
 * Designs Butterworth low-pass and high-pass IIR filters from a cutoff and a sampling rate, and
 * runs them over float sensor channels. On the zero-phase path, LowPassFiltFilt or a
 * HighPassFiltFilt method builds the numerator b and the denominator a. For order 4,
 * GetCoeffsAndInitialConditions then solves for a steady-state start vector, using Cofactor,
 * Determinant and Transpose. FfOneChanCat pads each channel, runs MyFilter forward and backward,
 * and trims the padding. These entry points return nothing and instead assign new arrays to static
 * fields of SensorData and RunningProtocolLibrary, while the smoothData methods run a single
 * forward fourth-order high pass that overwrites the array they are given.
 */
package ObteZa;

import java.lang.reflect.Array;

public class FilterLibrary 
{
    /**
     * Zero-phase low-pass filters the six accelerometer and gyroscope channels with one shared
     * coefficient set, and stores each result in the matching static field of SensorData; the
     * input arrays are only read. order must be 2 or 4: any other value leaves a null, and the
     * nFact line throws a NullPointerException. The cutoff must lie strictly between 0 and half of
     * HzFreqAcq so that the cotangent below is positive and finite. Every channel needs more than
     * nFact samples for the padding in FfOneChanCat.
     */
    public static void LowPassFiltFilt(int order, float HzFreqCutOff, float HzFreqAcq, float[] AccX, float[] AccY, float[] AccZ, float[] GyroX, float[] GyroY, float[] GyroZ)
    {
               
        // b receives the numerator and a the denominator, with a[0] = 1. zi receives the per-unit
        // start state, which FfOneChanCat scales by the first sample of each pass.
        double[] b = null;
        double[] a = null;
        double[] zi = null;    
        
        double Param0_low, Param1_low, Param2_low, Param3_low, Param4_low, c_low;
        double a0_low, a1_low, a2_low, a3_low, a4_low;
        double b1_low, b2_low, b3_low, b4_low;
        
        // c = cos(pi*(HzFreqCutOff/HzFreqAcq))/sin(pi*(HzFreqCutOff/HzFreqAcq))
        
        // second order
        
        if (order==2)
        {
            b = new double[3];
            a = new double[3];
  
            // Coefficients of the normalized second-order Butterworth polynomial 1 + sqrt(2)s +
            // s^2, lowest power first; c_low is the cotangent prewarp of the bilinear transform.
            Param0_low	=	1;
            Param1_low	=	1.4142136;
            Param2_low	=	1;
            c_low	    =	Math.cos(Math.PI*(HzFreqCutOff/HzFreqAcq))/Math.sin(Math.PI*(HzFreqCutOff/HzFreqAcq));
                            
            // a0 is the reciprocal of that polynomial evaluated at c. For HzFreqCutOff = 10 and
            // HzFreqAcq = 100, c = cot(0.1 pi) = 3.0777, the sum is 1 + 4.3525 + 9.4721 = 14.8246,
            // and a0 = 0.06746.
            a0_low	=	1/((Param1_low)*c_low+(Param0_low)+(Math.pow(c_low,2))*(Param2_low));
            // The numerator a0 * {1,2,1} gives a DC gain of 1, as the low pass must.
            a1_low	=	(2*a0_low);
            a2_low  =	a0_low;
            // Denominator terms are divided by the same sum, so a[0] stays 1 without a later
            // normalizing step. With the numbers above, b1 = (2 - 18.9443)*0.06746 = -1.1430 and
            // b2 = (1 - 4.3525 + 9.4721)*0.06746 = 0.4128. The denominator then sums to 0.2698,
            // equal to the numerator sum 4*a0.
            b1_low	=	(2*(Param0_low)-2*(Param2_low)*(Math.pow(c_low, 2)))*a0_low;
            b2_low  =	((Param0_low)-(Param1_low)*c_low+(Math.pow(c_low, 2))*(Param2_low))*a0_low;
            
            // The locals ending in _low are named the other way round from the arrays: a0..a2
            // become the numerator b, and b1, b2 become the denominator a, which is the layout
            // MyFilter expects.
            b[0]=a0_low;
            b[1]=a1_low;
            b[2]=a2_low;
            a[0]=1;
            a[1]=b1_low;
            a[2]=b2_low;
            
            zi=new double[2];
            zi[0]=0.93250f; //FIXED COEFFICIENTS
            zi[1]=-0.3453f;//FIXED COEFFICIENTS
            
        }          
        
        // fourth order
        
         
        if (order==4)
        {
            b = new double[5];
            a = new double[5];
            
                // Normalized fourth-order Butterworth polynomial 1 + 2.6131s + 3.4142s^2 +
                // 2.6131s^3 + s^4, lowest power first.
                Param0_low	=	1;
                Param1_low	=	2.6131259;
                Param2_low	=	3.4142136;
                Param3_low	=	2.6131259;
                Param4_low	=	1;
                c_low	    =	Math.cos(Math.PI*(HzFreqCutOff/HzFreqAcq))/Math.sin(Math.PI*(HzFreqCutOff/HzFreqAcq));

            // Same normalization as the second-order case. For cutoff 10 at rate 100, c = 3.0777
            // gives a sum of about 1 + 8.042 + 32.340 + 76.18 + 89.72 = 207.28, so a0 is about
            // 0.004824.
            a0_low	=	1/(((Math.pow(c_low, 0))*(Param0_low))+
                            +((Math.pow(c_low, 1))*(Param1_low))+
                            +((Math.pow(c_low, 2))*(Param2_low))+
                            +((Math.pow(c_low, 3))*(Param3_low))+
                            +((Math.pow(c_low, 4))*(Param4_low)));
            // The numerator is a0 times the binomial weights 1, 4, 6, 4, 1, the expansion of (1 +
            // z^-1)^4 that the bilinear transform produces for an all-pole low pass.
            a1_low	=	4*a0_low;
            a2_low  =	6*a0_low;
            a3_low  =	4*a0_low;
            a4_low  =	1*a0_low;
            // b1..b4 are the coefficients of z^-1..z^-4 after substituting the bilinear transform
            // into the polynomial and multiplying through by (1 + z^-1)^4, again scaled by a0.
            b1_low	=	(4*(Param0_low)+2*(Param1_low)*c_low-2*(Param3_low)*(Math.pow(c_low, 3))-4*(Param4_low)*(Math.pow(c_low, 4)))*a0_low;
            b2_low	=	(6*(Param0_low)-2*(Param2_low)*(Math.pow(c_low, 2))+6*(Param4_low)*(Math.pow(c_low, 4)))*a0_low;
            b3_low	=	(4*(Param0_low)-2*(Param1_low)*c_low+2*(Param3_low)*(Math.pow(c_low, 3))-4*(Param4_low)*(Math.pow(c_low, 4)))*a0_low;
            b4_low	=	(1*(Param0_low)-(Param1_low)*c_low+(Math.pow(c_low, 2))*(Param2_low)-(Math.pow(c_low, 3))*(Param3_low)+(Math.pow(c_low, 4))*(Param4_low))*a0_low;
           
            b[0]=a0_low;
            b[1]=a1_low;
            b[2]=a2_low;
            b[3]=a3_low;
            b[4]=a4_low;
            a[0]=1;
            a[1]=b1_low;
            a[2]=b2_low;
            a[3]=b3_low;
            a[4]=b4_low;
            
            int nPts=AccX.length;
            zi=GetCoeffsAndInitialConditions(a, b, nPts); //dynamic coefficients (intial conditions)
           
        }
                
       
       // Padding length per side: 6 samples for order 2 (a.length 3) and 12 for order 4 (a.length
       // 5).
       int nFact = 3*(a.length-1);
       // FfOneChanCat reads b, a and zi without writing them, so the six calls can share the same
       // arrays; each call returns a fresh array of the channel's length.
       SensorData.Acc_X     = FilterLibrary.FfOneChanCat(b, a, AccX, zi, nFact);
       SensorData.Acc_Y     = FilterLibrary.FfOneChanCat(b, a, AccY, zi, nFact);
       SensorData.Acc_Z     = FilterLibrary.FfOneChanCat(b, a, AccZ, zi, nFact);
       SensorData.Gyro_X    = FilterLibrary.FfOneChanCat(b, a, GyroX, zi, nFact);
       SensorData.Gyro_Y    = FilterLibrary.FfOneChanCat(b, a, GyroY, zi, nFact);
       SensorData.Gyro_Z    = FilterLibrary.FfOneChanCat(b, a, GyroZ, zi, nFact);
  
    
    }
    
   

    /**
     * Zero-phase filtering of one channel: pads both ends by odd reflection, filters forward,
     * reverses, filters again and trims the padding. The phase shifts of the two passes cancel and
     * the magnitude response is applied twice. The result has exactly Vett.length samples. zi must
     * have at least a.length - 1 entries, because MyFilter copies that many.
     */
    public static float[] FfOneChanCat(double[] b, double[] a, float[] Vett, double[] zi, int nFact)
    { 
        /*
        purpose : implements filtfilt, concatenating signal with odd reflection
                  around the first and last points
        
        input:
          b, a        -> filter coeffs (b = num  a = den)
          Vett        -> signal to be filtered
          zi          -> initial conditions for zero phase filters
          nFact       -> reflection length
        
        output:
          signal filtered with additional samples removed
        */            
            
            double[] head = new double[nFact];
            double[] tail = new double[nFact];
            int count = 0;
            double[] ziMoltiplicato; 
            double[] app;
            float[] yFinal;
            double temp[];
            
            for(int i=nFact; i>0; i--) //prepend
            {
                // Odd reflection about the first sample. For Vett = {1,2,3,4,5} and nFact = 2, head
                // = {2*1-3, 2*1-2} = {-1, 0}, a straight-line continuation backwards. Vett must
                // hold at least nFact + 1 samples, or reading Vett[nFact] goes out of range.
                head[count]=2*Vett[0] - Vett[i];
                count++;
            }
            
            count=0;
            for(int i=Vett.length-2; i>=Vett.length-1 - nFact; i--) //append
            {
                // Odd reflection about the last sample. For the same Vett, tail = {10-4, 10-3} = {6,
                // 7}, so the padded signal runs -1 to 7.
                tail[count]= 2*Vett[Vett.length-1] - Vett[i];
                count++;

            }
         
            // The padded length is 2*nFact + Vett.length; for the five-sample example that is 2 +
            // 5 + 2 = 9 entries.
            temp = new double [head.length + tail.length + Vett.length];
            
            for(int i=0; i<head.length; i++)
            {
                temp[i]= head[i];
            }
            
            for(int i=0; i<Vett.length; i++)
            {
                temp[head.length+i]=Vett[i];
            }
            
            for(int i=0; i<tail.length; i++)
            {
                temp[head.length+i+Vett.length]=tail[i];
            }
            
            double[] y=temp.clone();

            // Scaling the per-unit start state by the first padded sample makes the filter begin
            // as if it had already settled at that level, which suppresses the start-up transient
            // of the forward pass.
            ziMoltiplicato = new double[zi.length];
            for (int i=0; i<zi.length; i++)
            {
                ziMoltiplicato[i]=zi[i]*y[0];
            }
            
            // Forward pass; MyFilter returns a new array of the same length.
            y=MyFilter(b, a, y, ziMoltiplicato);
                
            // The copy is needed because swapping in place within the same array would overwrite
            // entries before they are read.
            app=y.clone();
            for(int i=0; i< y.length;i++)
            {
                y[i]=app[y.length-i-1];
            }
            
            // The backward pass gets its own start state, scaled by the first sample of the
            // reversed sequence, which is the last output of the forward pass.
            for (int i=0; i<zi.length; i++)
            {
                ziMoltiplicato[i]=zi[i]*y[0];
            }
            
            y=MyFilter(b, a, y, ziMoltiplicato);
            
            // This is 2*nFact samples shorter than the padded signal, so for the example 9 - 4 =
            // 5, the original length.
            yFinal= new float[(y.length-nFact*2)];
            
            count=0;
            // Walking backwards from index length-1-nFact down to nFact both undoes the reversal
            // and drops nFact padded samples at each end; for 9 samples and nFact 2 it reads
            // indices 6 down to 2.
            for(int i=y.length-1-nFact; i>=nFact; i--)
            {
                yFinal[count]=(float)y[i];
                count++;
                
            }
            
            return yFinal;
            
    }   
    
    /**
     * Direct form II transposed IIR filter over x, starting from state zi. b and a must have the
     * same length, and a[0] is taken to be 1 because it is never read. The caller's zi is copied,
     * not changed. Example: b = {0.5, 0.5}, a = {1, 0}, zi = {0} and x = {2, 4} give y[0] = 1 with
     * state 1, then y[1] = 2 + 1 = 3, a two-point average.
     */
    public static double[] MyFilter(double[] b, double[] a, double[] x, double[] zi)
    {
            int n;
            double[] y;

            double Xm;
            double Ym;

            double ArrayApp[];
            double zFinal[];
            // n is the filter order and the number of state values carried between samples.
            n=a.length-1;
            
            
            ArrayApp = new double[n+1];
            System.arraycopy(zi, 0, ArrayApp, 0, n);
            double[] z= ArrayApp.clone();
            

            // This extra zero slot lets the last update, at i = n, read z[n] as 0, making the
            // final state b[n]*x - a[n]*y.
            z[n]=0;
            y = new double[x.length];
          
            
            // Each output is the b[0] share of the current input plus the first state value. The
            // states then shift down by one while absorbing this sample's feedforward and feedback
            // terms.
            for (int m=0;m<y.length;m++)
            {
                Xm=x[m];
                Ym=b[0]*Xm+z[0];
                y[m]=Ym;
                // Ascending i matters: z[i] is read at step i before step i + 1 overwrites it.
                for(int i=1; i<=n;i++)
                {
                    z[i-1]=b[i]*Xm+z[i]-a[i]*Ym;
                }
            }
            
            ArrayApp = new double[n];
            for(int i=0; i<ArrayApp.length; i++)
            {
                ArrayApp[i]=z[i];
            }
            zFinal=ArrayApp.clone();
            
            return y;


    }   
    
    /**
     * Same transposed recursion fixed at order 2, in float arithmetic; b and a need at least three
     * entries and Z at least two. Z is updated in place, so after the call it holds the final
     * state, and a following call on the next block of samples continues where this one stopped.
     */
    public static float[] MyFilter2(float[] b, float[] a, float[] X, float[] Z)
    {
        int order = 2;
        float[] Y; 
        int i = 0;
        
        Y = new float[X.length];
 
        for(int R = i + X.length ; i < R; ++i)
        {
            double Xi = X[i];
            // Products are formed in double and narrowed to float only when stored.
            double Yi = b[0] * Xi + Z[0];
            
            for(int j = 1; j < order; j++) 
            {
                Z[j-1] = (float)(b[j] * Xi + Z[j] - a[j] * Yi);
                
            }
            // The last state has no higher state to add, so it holds only the order-2 feedforward
            // and feedback terms.
            Z[1] = (float)(b[order] * Xi - a[order] * Yi);
            
            Y[i] = (float) Yi;
        }
        return Y;
    }
    
    /**
     * First-order recursion y[n] = b[0]x[n] + b[1]x[n-1] - a[1]y[n-1] in float, with input and
     * output before the first sample treated as zero.
     */
    public static float[] MyFilter3(float[] b, float[] a, float[] x, float[] Z)
    {
        float[] y;


        y = new float[x.length];

        
        for (int n=0;n<y.length;n++)
        {
            // Only the first sample takes this branch; with zero history its output is just
            // b[0]*x[0].
            if ((n-1)<0)
            {
                y[n]=b[0]*x[n];
            }
            else
            {
                y[n]=b[0]*x[n]+b[1]*x[n-1]-a[1]*y[n-1];
            }
            
        }
        
      
        return y;


    }  
       
    
    /**
     * Builds the filter's state matrix A in companion form, forms I - A and the input vector B,
     * and inverts I - A through cofactors. It returns the steady-state state vector for a unit
     * step, one entry per filter order, which FfOneChanCat scales per pass. a[0] is assumed to be
     * 1. For order 4, nFilt is 5 and the matrices are 4 by 4.
     */
    public static double[] GetCoeffsAndInitialConditions(double[] a, double[] b, int nPts)
    {
        /*
        initial conditions for zero phase filtering from the state space form:
        A  = companion matrix built from -a(2:end) and an identity block
        B  = b(2:end) - a(2:end)*b(1)
        zi computed from (I-A)^-1 and B
        */ 
        

        int[] dsDims;
        int[] aFinalDims;
        int[] eye2Dims;
        int[] tmp2Dims;
        int[] tmpDims;
        int[] eyeDims;
        double[] zeros;
        int nFilt=a.length;
        // Dimensions follow nFilt = a.length: the identity block is (nFilt-2) square, tmp appends
        // a zero column to it, and the remaining matrices are (nFilt-1) square. An nFilt below 2
        // makes the first of these sizes negative and throws NegativeArraySizeException.
        zeros = new double[nFilt-2];
        double[][] eye; 
        eyeDims = new int[2];
        eyeDims[0]=nFilt-2;
        eyeDims[1]=nFilt-2;
        eye= (double[][])Array.newInstance(double.class, eyeDims);        
        double[][] tmp;
        tmpDims = new int[2];
        tmpDims[0]=nFilt-2;
        tmpDims[1]=nFilt-1;
        tmp= (double[][])Array.newInstance(double.class, tmpDims);
        double[] a2;
        a2= new double[nFilt-1];
        double[][] tmp2;
        tmp2Dims = new int[2];
        tmp2Dims[0]=nFilt-1;
        tmp2Dims[1]=nFilt-1;
        tmp2= (double[][])Array.newInstance(double.class, tmp2Dims);
        double[][] eye2;
        eye2Dims = new int[2];
        eye2Dims[0]=nFilt-1;
        eye2Dims[1]=nFilt-1;
        eye2= (double[][])Array.newInstance(double.class, eye2Dims);
        double[][] aFinal;
        aFinalDims = new int[2];
        aFinalDims[0]=nFilt-1;
        aFinalDims[1]=nFilt-1;
        aFinal= (double[][])Array.newInstance(double.class, aFinalDims);
        double[] a3;
        a3= new double[nFilt-1];
        double[] b2;
        b2= new double[nFilt-1];
        double[] bFinal;
        bFinal= new double[nFilt-1];
        double[] zi;
        zi= new double[nFilt-1]; 
        double[][] fac;
        dsDims = new int[2];
        dsDims[0]=nFilt-1;
        dsDims[1]=nFilt-1;
        fac= (double[][])Array.newInstance(double.class, dsDims);
                    
        if (nFilt>1)
        {
          
            
            for(int i=0;i<(nFilt-2); i++)
            {
                for(int j=0;j<(nFilt-2); j++)
                {
                    if(i==j)
                    {
                        eye[i][j]=1;
                    }
                    else
                    {
                        eye[i][j]=0;
                    }
                }
            }
            
        
            // tmp = [I | 0]: the identity plus a final zero column, which becomes the lower rows
            // of the companion matrix.
            for(int i=0; i<(nFilt-2); i++)
            {
                for(int j=0; j<(nFilt-2); j++)
                {
                    tmp[i][j]=eye[i][j];
                }
            }
            
            for(int i=0; i<(nFilt-2); i++)
            {
                tmp[i][nFilt-2]=zeros[i];
            }
            
            // a2 holds -a[1] .. -a[nFilt-1], the first row of the companion matrix.
            for(int i=0; i<(nFilt-1); i++)
            {
            a2[i]=-a[i+1];
            }
                    
            // Row 0 is a2 and row i copies tmp row i-1, so for order 4 A is {-a1,-a2,-a3,-a4},
            // {1,0,0,0}, {0,1,0,0}, {0,0,1,0}.
            for(int i=0;i<(nFilt-1); i++)
            {
                for(int j=0;j<(nFilt-1); j++)
                {
                    if(i==0)
                    {
                        tmp2[i][j]=a2[j]; 
                    }
                    else
                    {
                        tmp2[i][j]=tmp[i-1][j];
                    }
                }
            }
                
                
            for(int i=0; i<(nFilt-1); i++)
            {
                for(int j=0; j<(nFilt-1); j++)
                {
                    if(i==j)
                    {
                        eye2[i][j]=1;
                    }
                    else 
                    {
                        eye2[i][j]=0; 
                    }
                }
            }
                       
            
            
            // aFinal = I - A, the matrix whose inverse gives the settled state.
            for(int i=0; i<(nFilt-1); i++)
            {
                for(int j=0; j<(nFilt-1); j++)
                {
                    aFinal[i][j]= eye2[i][j]-tmp2[i][j]; 
                }
            }

            // a3[i] equals a[i+1]*b[0] because a2 already carries the minus sign, so bFinal[i] =
            // b[i+1] - a[i+1]*b[0].
            for(int i=0; i<(nFilt-1); i++)
            {
                a3[i] = -a2[i]*b[0];
            }
            
            for(int i=0; i<(nFilt-1); i++)
            {
                b2[i] = b[i+1];
            }  
            
            for(int i=0; i<(nFilt-1); i++)
            {
                bFinal[i] = b2[i] - a3[i] ;
            }  

            // fac receives the full inverse of I - A, because Cofactor ends by calling Transpose.
            fac=Cofactor(aFinal, nFilt-1);
            
            
            
            // Reading fac[j][i] multiplies B by the transpose of the inverse, so zi solves (I -
            // A^T) zi = B. With a unit input held forever, the transposed recursion in MyFilter
            // then keeps its state at zi.
            for(int i=0; i<(nFilt-1); i++)
            {
                for(int j=0; j<(nFilt-1); j++)
                {
                    zi[i] = zi[i] + fac[j][i]*bFinal[j];
                }
            }
            return zi;
            
        }
        else
        {
            for(int i=0; i<(nFilt-1); i++)
            {
                for(int j=0; j<(nFilt-1); j++)
                {
                    zi[i]= 0;
                }
            }
            return zi; 
        }
    }

    // inverse of the f x f matrix num via cofactors
    private static double[][] Cofactor(double num[][], int f)
    {
         // b holds each minor, filled only in its top-left (f-1) square; fac holds the signed
         // minors.
         double[][] b; 
         int[] dimsB;
         double[][] fac;
         int[] dimsFac;

         dimsB = new int[2];
         dimsB[0]=f;
         dimsB[1]=f;
         b= (double[][])Array.newInstance(double.class, dimsB);      
         
         dimsFac = new int[2];
         dimsFac[0]=f;
         dimsFac[1]=f;
         fac= (double[][])Array.newInstance(double.class, dimsFac);         
        
         for(int q=0; q<f;q++)
         {
             for(int p=0; p<f;p++)
             {
                 int m=0;
                 int n=0;
                 for(int i=0;i<f;i++)
                 {
                     for(int j=0;j<f;j++)
                     {
                         // Skipping row q and column p, the remaining entries go into the minor
                         // row by row; n wraps to the next row after f-1 entries.
                         if(i!=q && j!=p)
                         {           
                            b[m][n]=num[i][j];
                            if (n<(f-2))
                            {
                               n++;
                            }
                            else
                            {
                            n=0;
                            m++;
                            }
                        }
                    }
		}
            // Cofactor sign (-1)^(q+p): for a 4 by 4 input, entry (0,1) takes minus the
            // determinant of its 3 by 3 minor.
            fac[q][p]=Math.pow(-1,q + p) * Determinant(b, f-1);
             }      
         }     
        
     // Transpose returns the adjugate divided by the determinant, which is the inverse of num.
     return Transpose(num, fac, f);
    }
    
    /**
     * Determinant of the top-left k by k block of a, by Laplace expansion along row 0, recursing
     * on minors. The work grows factorially with k, which stays small for the 4 by 4 matrices used
     * here.
     */
    private static double Determinant(double a[][],int k)
    {
        double s=1;
        double det=0;
        
        double[][] b;
        int[] dims;
        
        dims = new int[2];
        dims[0]=k;
        dims[1]=k;     
        
        b= (double[][])Array.newInstance(double.class, dims);
        
        // A 1 by 1 block is its own determinant, which ends the recursion.
        if(k==1)
        {
             return (a[0][0]);
        }
        else
        {
             det=0;
             for(int j=0;j<k;j++)
             {
                int m=0;
                int n=0;
                for(int i=0;i<k;i++)
                {
                    for(int l=0;l<k;l++)
                    {
                        b[i][l]=0;
                        // Row 0 and column j are left out; the rest is packed into the minor b row
                        // by row, as in Cofactor.
                        if(i!=0 && l!=j)
                        {
                            b[m][n]=a[i][l];
                            if(n<(k-2))
                            {
                                n++;
                            }
                            else
                            {
                                n=0;
                                m++;  
                            }
                        }
                    }	
                }
		// s alternates +1 and -1 across columns, giving the signs of the row-0 cofactors; for
		// {{1,2},{3,4}} this is 1*4 - 2*3 = -2.
		det=det + s * (a[0][j] * Determinant(b,k-1));
	        s=-s;
            }
	 }
        return (det);
    }
    
    /**
     * Builds the inverse of num from its cofactor matrix fac: transposing fac gives the adjugate,
     * and each entry is divided by det(num).
     */
    private static double[][] Transpose(double num[][], double fac[][], int r)
    {
        double[][] b;
        int[] dimsB;
        double d;
        double[][] inverse;
        int[] dimsInverse;

        dimsB = new int[2];
        dimsB[0]=r;
        dimsB[1]=r;
        b  = (double[][])Array.newInstance(double.class, dimsB);
        
        dimsInverse = new int[2];
        dimsInverse[0]=r;
        dimsInverse[1]=r;
        inverse= (double[][])Array.newInstance(double.class, dimsInverse);
        
        for(int i=0;i<r;i++)
        {
            for(int j=0;j<r;j++)
            {
                b[i][j]=fac[j][i];
            }
        }
        // If det(num) is zero, the division gives infinite or NaN entries; no exception is thrown.
        d=Determinant(num,r);
        for(int i=0;i<r;i++)
        {
            for(int j=0;j<r;j++)
            {
            inverse[i][j]=b[i][j]/d;
            }
        }
        return (inverse);
    }
    
    /* fourth order Butterworth high pass, applied in place in a single forward pass */
    public static void smoothData_Butterworth_HighPass_Filter_4order (float[] Angle_Gyro_Z, double HzFreqCutOff, double HzFreqAcq)
    { 
        
        // The untouched copy supplies the input terms, because the loop overwrites the array with
        // output as it goes, while the feedback terms need those outputs.
        float[] OriAngleGyro_Z;
        OriAngleGyro_Z = Angle_Gyro_Z.clone();
        
        double Param0_high, Param1_high, Param2_high, Param3_high, Param4_high, c_high;
        double a0_high, a1_high, a2_high, a3_high, a4_high;
        double b1_high, b2_high, b3_high, b4_high;

        Param0_high	=	1;
        Param1_high	=	2.6131259;
        Param2_high	=	3.4142136;
        Param3_high	=	2.6131259;
        Param4_high	=	1;
        // c_high is the tangent of pi*fc/fs, the reciprocal of the low-pass c; for fc = 1 and fs =
        // 100 it is about 0.0314, giving a0 of about 0.921.
        c_high	    =	Math.sin(Math.PI*(HzFreqCutOff/HzFreqAcq))/Math.cos(Math.PI*(HzFreqCutOff/HzFreqAcq)); //angular frequency graduation
        a0_high	=	1/(((Math.pow(c_high, 0))*(Param0_high))+
                            +((Math.pow(c_high, 1))*(Param1_high))+
                            +((Math.pow(c_high, 2))*(Param2_high))+
                            +((Math.pow(c_high, 3))*(Param3_high))+
                            +((Math.pow(c_high, 4))*(Param4_high)));
        // The numerator 1, -4, 6, -4, 1 times a0 sums to zero, so a constant input produces no
        // output once the recursion settles.
        a1_high	=	-4*a0_high;
        a2_high  =	6*a0_high;
        a3_high  =	-4*a0_high;
        a4_high  =	1*a0_high;
        // b1 and b3, like a1 and a3, are the low-pass expressions with the sign flipped.
        // Substituting -z for z in a low pass with cutoff fs/2 - fc, whose c equals this tangent,
        // yields this high pass.
        b1_high	=	-(4*(Param0_high)+2*(Param1_high)*c_high-2*(Param3_high)*(Math.pow(c_high, 3))-4*(Param4_high)*(Math.pow(c_high, 4)))*a0_high;
        b2_high	=	(6*(Param0_high)-2*(Param2_high)*(Math.pow(c_high, 2))+6*(Param4_high)*(Math.pow(c_high, 4)))*a0_high;
        b3_high	=	-(4*(Param0_high)-2*(Param1_high)*c_high+2*(Param3_high)*(Math.pow(c_high, 3))-4*(Param4_high)*(Math.pow(c_high, 4)))*a0_high;
        b4_high	=	(1*(Param0_high)-(Param1_high)*c_high+(Math.pow(c_high, 2))*(Param2_high)-(Math.pow(c_high, 3))*(Param3_high)+(Math.pow(c_high, 4))*(Param4_high))*a0_high;

        // Samples 0 to 4 keep their input values and seed the feedback terms; an array of 5
        // samples or fewer is left unchanged.
        for (int I=5; I<Angle_Gyro_Z.length; I++)
        {
           // One step of the fourth-order difference equation: feedforward terms from the saved
           // copy, feedback terms from the already filtered samples in the array.
           Angle_Gyro_Z[I]= (float) (OriAngleGyro_Z[I]*a0_high + OriAngleGyro_Z[I-1]*a1_high + OriAngleGyro_Z[I-2]*a2_high + OriAngleGyro_Z[I-3]*a3_high + OriAngleGyro_Z[I-4]*a4_high - Angle_Gyro_Z[I-1]*b1_high - Angle_Gyro_Z[I-2]*b2_high - Angle_Gyro_Z[I-3]*b3_high - Angle_Gyro_Z[I-4]*b4_high);
        }
        
    }
    
    
        /**
         * Applies the same single-pass fourth-order high pass, with identical coefficient formulas
         * and start index, to the Magnitude array in place.
         */
        public static void smoothData_Butterworth_HighPass_Filter_4order_Magnitude (float[] Magnitude, double HzFreqCutOff, double HzFreqAcq)
    { 
        
        float[] OriMagnitude;
        // Copy kept for the feedforward terms, as in the Angle_Gyro_Z version.
        OriMagnitude = Magnitude.clone();
        
        double Param0_high, Param1_high, Param2_high, Param3_high, Param4_high, c_high;
        double a0_high, a1_high, a2_high, a3_high, a4_high;
        double b1_high, b2_high, b3_high, b4_high;

        Param0_high	=	1;
        Param1_high	=	2.6131259;
        Param2_high	=	3.4142136;
        Param3_high	=	2.6131259;
        Param4_high	=	1;
        c_high	    =	Math.sin(Math.PI*(HzFreqCutOff/HzFreqAcq))/Math.cos(Math.PI*(HzFreqCutOff/HzFreqAcq)); //angular frequency graduation
        a0_high	=	1/(((Math.pow(c_high, 0))*(Param0_high))+
                            +((Math.pow(c_high, 1))*(Param1_high))+
                            +((Math.pow(c_high, 2))*(Param2_high))+
                            +((Math.pow(c_high, 3))*(Param3_high))+
                            +((Math.pow(c_high, 4))*(Param4_high)));
        a1_high	=	-4*a0_high;
        a2_high  =	6*a0_high;
        a3_high  =	-4*a0_high;
        a4_high  =	1*a0_high;
        b1_high	=	-(4*(Param0_high)+2*(Param1_high)*c_high-2*(Param3_high)*(Math.pow(c_high, 3))-4*(Param4_high)*(Math.pow(c_high, 4)))*a0_high;
        b2_high	=	(6*(Param0_high)-2*(Param2_high)*(Math.pow(c_high, 2))+6*(Param4_high)*(Math.pow(c_high, 4)))*a0_high;
        b3_high	=	-(4*(Param0_high)-2*(Param1_high)*c_high+2*(Param3_high)*(Math.pow(c_high, 3))-4*(Param4_high)*(Math.pow(c_high, 4)))*a0_high;
        b4_high	=	(1*(Param0_high)-(Param1_high)*c_high+(Math.pow(c_high, 2))*(Param2_high)-(Math.pow(c_high, 3))*(Param3_high)+(Math.pow(c_high, 4))*(Param4_high))*a0_high;

        // Indices 0 to 4 stay unfiltered here too.
        for (int I=5; I<Magnitude.length; I++)
        {
           Magnitude[I]= (float) (OriMagnitude[I]*a0_high + OriMagnitude[I-1]*a1_high + OriMagnitude[I-2]*a2_high + OriMagnitude[I-3]*a3_high + OriMagnitude[I-4]*a4_high - Magnitude[I-1]*b1_high - Magnitude[I-2]*b2_high - Magnitude[I-3]*b3_high - Magnitude[I-4]*b4_high);
        }
        
    }
    
      /**
       * Same in-place fourth-order high pass, applied to the array passed as Velocity_int_MedLat.
       */
      public static void smoothData_Butterworth_HighPass_Filter_4order_Speed (float[] Velocity_int_MedLat, double HzFreqCutOff, double HzFreqAcq)
    { 
        
        float[] OriVelocity_int_MedLat;
        OriVelocity_int_MedLat = Velocity_int_MedLat.clone();
        
        double Param0_high, Param1_high, Param2_high, Param3_high, Param4_high, c_high;
        double a0_high, a1_high, a2_high, a3_high, a4_high;
        double b1_high, b2_high, b3_high, b4_high;

        Param0_high	=	1;
        Param1_high	=	2.6131259;
        Param2_high	=	3.4142136;
        Param3_high	=	2.6131259;
        Param4_high	=	1;
        c_high	    =	Math.sin(Math.PI*(HzFreqCutOff/HzFreqAcq))/Math.cos(Math.PI*(HzFreqCutOff/HzFreqAcq)); //angular frequency graduation
        a0_high	=	1/(((Math.pow(c_high, 0))*(Param0_high))+
                            +((Math.pow(c_high, 1))*(Param1_high))+
                            +((Math.pow(c_high, 2))*(Param2_high))+
                            +((Math.pow(c_high, 3))*(Param3_high))+
                            +((Math.pow(c_high, 4))*(Param4_high)));
        a1_high	=	-4*a0_high;
        a2_high  =	6*a0_high;
        a3_high  =	-4*a0_high;
        a4_high  =	1*a0_high;
        b1_high	=	-(4*(Param0_high)+2*(Param1_high)*c_high-2*(Param3_high)*(Math.pow(c_high, 3))-4*(Param4_high)*(Math.pow(c_high, 4)))*a0_high;
        b2_high	=	(6*(Param0_high)-2*(Param2_high)*(Math.pow(c_high, 2))+6*(Param4_high)*(Math.pow(c_high, 4)))*a0_high;
        b3_high	=	-(4*(Param0_high)-2*(Param1_high)*c_high+2*(Param3_high)*(Math.pow(c_high, 3))-4*(Param4_high)*(Math.pow(c_high, 4)))*a0_high;
        b4_high	=	(1*(Param0_high)-(Param1_high)*c_high+(Math.pow(c_high, 2))*(Param2_high)-(Math.pow(c_high, 3))*(Param3_high)+(Math.pow(c_high, 4))*(Param4_high))*a0_high;

        for (int I=5; I<Velocity_int_MedLat.length; I++)
        {
           Velocity_int_MedLat[I]= (float) (OriVelocity_int_MedLat[I]*a0_high + OriVelocity_int_MedLat[I-1]*a1_high + OriVelocity_int_MedLat[I-2]*a2_high + OriVelocity_int_MedLat[I-3]*a3_high + OriVelocity_int_MedLat[I-4]*a4_high - Velocity_int_MedLat[I-1]*b1_high - Velocity_int_MedLat[I-2]*b2_high - Velocity_int_MedLat[I-3]*b3_high - Velocity_int_MedLat[I-4]*b4_high);
        }
        
    }
    
    /**
     * Same in-place fourth-order high pass, applied to Disp_int_MedLat.
     */
    public static void smoothData_Butterworth_HighPass_Filter_4order_Displacement (float[] Disp_int_MedLat, double HzFreqCutOff, double HzFreqAcq)
    { 
        
        float[] OriDisp_int_MedLat;
        OriDisp_int_MedLat = Disp_int_MedLat.clone();
        
        double Param0_high, Param1_high, Param2_high, Param3_high, Param4_high, c_high;
        double a0_high, a1_high, a2_high, a3_high, a4_high;
        double b1_high, b2_high, b3_high, b4_high;

        Param0_high	=	1;
        Param1_high	=	2.6131259;
        Param2_high	=	3.4142136;
        Param3_high	=	2.6131259;
        Param4_high	=	1;
        c_high	    =	Math.sin(Math.PI*(HzFreqCutOff/HzFreqAcq))/Math.cos(Math.PI*(HzFreqCutOff/HzFreqAcq)); //angular frequency graduation
        a0_high	=	1/(((Math.pow(c_high, 0))*(Param0_high))+
                            +((Math.pow(c_high, 1))*(Param1_high))+
                            +((Math.pow(c_high, 2))*(Param2_high))+
                            +((Math.pow(c_high, 3))*(Param3_high))+
                            +((Math.pow(c_high, 4))*(Param4_high)));
        a1_high	=	-4*a0_high;
        a2_high  =	6*a0_high;
        a3_high  =	-4*a0_high;
        a4_high  =	1*a0_high;
        b1_high	=	-(4*(Param0_high)+2*(Param1_high)*c_high-2*(Param3_high)*(Math.pow(c_high, 3))-4*(Param4_high)*(Math.pow(c_high, 4)))*a0_high;
        b2_high	=	(6*(Param0_high)-2*(Param2_high)*(Math.pow(c_high, 2))+6*(Param4_high)*(Math.pow(c_high, 4)))*a0_high;
        b3_high	=	-(4*(Param0_high)-2*(Param1_high)*c_high+2*(Param3_high)*(Math.pow(c_high, 3))-4*(Param4_high)*(Math.pow(c_high, 4)))*a0_high;
        b4_high	=	(1*(Param0_high)-(Param1_high)*c_high+(Math.pow(c_high, 2))*(Param2_high)-(Math.pow(c_high, 3))*(Param3_high)+(Math.pow(c_high, 4))*(Param4_high))*a0_high;

        for (int I=5; I<Disp_int_MedLat.length; I++)
        {
           Disp_int_MedLat[I]= (float) (OriDisp_int_MedLat[I]*a0_high + OriDisp_int_MedLat[I-1]*a1_high + OriDisp_int_MedLat[I-2]*a2_high + OriDisp_int_MedLat[I-3]*a3_high + OriDisp_int_MedLat[I-4]*a4_high - Disp_int_MedLat[I-1]*b1_high - Disp_int_MedLat[I-2]*b2_high - Disp_int_MedLat[I-3]*b3_high - Disp_int_MedLat[I-4]*b4_high);
        }
        
    }
    
        /**
         * Zero-phase fourth-order high pass of Angle_on_Z through FfOneChanCat, stored in static
         * fields of RunningProtocolLibrary; Angle_on_Z itself is only read. Only order 4 fills in
         * the coefficients and the start state.
         */
        public static void HighPassFiltFilt_Running_Back_Velocity(int order, float HzFreqCutOff, float HzFreqAcq, float[] Angle_on_Z) 
     {
        
        double[] b = null;
        double[] a = null;
        double[] zi = null;    
        
        
        double Param0_high, Param1_high, Param2_high, Param3_high, Param4_high, c_high;
        double a0_high, a1_high, a2_high, a3_high, a4_high;
        double b1_high, b2_high, b3_high, b4_high;

        // high pass filter, eliminates DC component


        // Parameters filter high pass Butterworth   

    
        // second order
        
        if (order==2)
        {
           
            b = new double[3];
            a = new double[3];
    
        }        
        
        // fourth order
        
         
        if (order==4)
        {
            b = new double[5];
            a = new double[5];
            
           
            // Same Butterworth coefficients and tangent prewarp as the smoothData high-pass
            // methods, here packed into b and a for FfOneChanCat.
            Param0_high	=	1;
            Param1_high	=	2.6131259;
            Param2_high	=	3.4142136;
            Param3_high	=	2.6131259;
            Param4_high	=	1;
            c_high	    =	Math.sin(Math.PI*(HzFreqCutOff/HzFreqAcq))/Math.cos(Math.PI*(HzFreqCutOff/HzFreqAcq)); //angular frequency graduation
            a0_high	=	1/(((Math.pow(c_high, 0))*(Param0_high))+
                                +((Math.pow(c_high, 1))*(Param1_high))+
                                +((Math.pow(c_high, 2))*(Param2_high))+
                                +((Math.pow(c_high, 3))*(Param3_high))+
                                +((Math.pow(c_high, 4))*(Param4_high)));
            a1_high	=	-4*a0_high;
            a2_high  =	6*a0_high;
            a3_high  =	-4*a0_high;
            a4_high  =	1*a0_high;
            b1_high	=	-(4*(Param0_high)+2*(Param1_high)*c_high-2*(Param3_high)*(Math.pow(c_high, 3))-4*(Param4_high)*(Math.pow(c_high, 4)))*a0_high;
            b2_high	=	(6*(Param0_high)-2*(Param2_high)*(Math.pow(c_high, 2))+6*(Param4_high)*(Math.pow(c_high, 4)))*a0_high;
            b3_high	=	-(4*(Param0_high)-2*(Param1_high)*c_high+2*(Param3_high)*(Math.pow(c_high, 3))-4*(Param4_high)*(Math.pow(c_high, 4)))*a0_high;
            b4_high	=	(1*(Param0_high)-(Param1_high)*c_high+(Math.pow(c_high, 2))*(Param2_high)-(Math.pow(c_high, 3))*(Param3_high)+(Math.pow(c_high, 4))*(Param4_high))*a0_high;

            // As in the low-pass method, the _high a-values form the numerator b and the b-values
            // the denominator a.
            b[0]=a0_high;
            b[1]=a1_high;
            b[2]=a2_high;
            b[3]=a3_high;
            b[4]=a4_high;
            a[0]=1;
            a[1]=b1_high;
            a[2]=b2_high;
            a[3]=b3_high;
            a[4]=b4_high;
            
            int nPts=Angle_on_Z.length;
            zi=GetCoeffsAndInitialConditions(a, b, nPts); //dynamic coefficients (intial conditions)
            
        }
   
       // 12 padded samples per side for order 4, so Angle_on_Z needs at least 13 samples.
       int nFact = 3*(a.length-1);
       // Both fields are filled from the same b, a, zi and input, so they receive equal contents
       // in two separate arrays.
       RunningProtocolLibrary.Velocity     = FilterLibrary.FfOneChanCat(b, a, Angle_on_Z, zi, nFact);
       RunningProtocolLibrary.Disp         = FilterLibrary.FfOneChanCat(b, a, Angle_on_Z, zi, nFact);
       
        
    }
        
     /**
      * Same zero-phase fourth-order high pass as the Velocity method, but it assigns only
      * RunningProtocolLibrary.Disp.
      */
     public static void HighPassFiltFilt_Running_Back_Disp(int order, float HzFreqCutOff, float HzFreqAcq, float[] Angle_on_Z) 
     {
        
        double[] b = null;
        double[] a = null;
        double[] zi = null;    
        
        
        double Param0_high, Param1_high, Param2_high, Param3_high, Param4_high, c_high;
        double a0_high, a1_high, a2_high, a3_high, a4_high;
        double b1_high, b2_high, b3_high, b4_high;

        // high pass filter, eliminates DC component


        // Parameters filter high pass Butterworth   

    
        // second order
        
        if (order==2)
        {
           
            b = new double[3];
            a = new double[3];
    
        }        
        
        // fourth order
        
         
        if (order==4)
        {
            b = new double[5];
            a = new double[5];
            
           
            Param0_high	=	1;
            Param1_high	=	2.6131259;
            Param2_high	=	3.4142136;
            Param3_high	=	2.6131259;
            Param4_high	=	1;
            c_high	    =	Math.sin(Math.PI*(HzFreqCutOff/HzFreqAcq))/Math.cos(Math.PI*(HzFreqCutOff/HzFreqAcq)); //angular frequency graduation
            a0_high	=	1/(((Math.pow(c_high, 0))*(Param0_high))+
                                +((Math.pow(c_high, 1))*(Param1_high))+
                                +((Math.pow(c_high, 2))*(Param2_high))+
                                +((Math.pow(c_high, 3))*(Param3_high))+
                                +((Math.pow(c_high, 4))*(Param4_high)));
            a1_high	=	-4*a0_high;
            a2_high  =	6*a0_high;
            a3_high  =	-4*a0_high;
            a4_high  =	1*a0_high;
            b1_high	=	-(4*(Param0_high)+2*(Param1_high)*c_high-2*(Param3_high)*(Math.pow(c_high, 3))-4*(Param4_high)*(Math.pow(c_high, 4)))*a0_high;
            b2_high	=	(6*(Param0_high)-2*(Param2_high)*(Math.pow(c_high, 2))+6*(Param4_high)*(Math.pow(c_high, 4)))*a0_high;
            b3_high	=	-(4*(Param0_high)-2*(Param1_high)*c_high+2*(Param3_high)*(Math.pow(c_high, 3))-4*(Param4_high)*(Math.pow(c_high, 4)))*a0_high;
            b4_high	=	(1*(Param0_high)-(Param1_high)*c_high+(Math.pow(c_high, 2))*(Param2_high)-(Math.pow(c_high, 3))*(Param3_high)+(Math.pow(c_high, 4))*(Param4_high))*a0_high;

            b[0]=a0_high;
            b[1]=a1_high;
            b[2]=a2_high;
            b[3]=a3_high;
            b[4]=a4_high;
            a[0]=1;
            a[1]=b1_high;
            a[2]=b2_high;
            a[3]=b3_high;
            a[4]=b4_high;
            
            int nPts=Angle_on_Z.length;
            zi=GetCoeffsAndInitialConditions(a, b, nPts); //dynamic coefficients (intial conditions)
            
        }
   
       int nFact = 3*(a.length-1);
       RunningProtocolLibrary.Disp         = FilterLibrary.FfOneChanCat(b, a, Angle_on_Z, zi, nFact);

       
        
    }
                



}
