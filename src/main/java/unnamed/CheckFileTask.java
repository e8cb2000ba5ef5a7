/*
 * Background task that reads the first line of a downloaded file, deletes that file, and reports
 * to a CheckMediafilesFragment whether the line equals "FEL". The fragment is held weakly and can
 * be replaced through setFragment after it is recreated. Both the success path and the failure
 * path end in its finishCheck, and the result is dropped if the fragment is gone.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.ref.WeakReference;

final class CheckFileTask extends BackgroundTask
{
    private WeakReference fragmentRef;

    public CheckFileTask(CheckMediafilesFragment fragment)
    {
        this.fragmentRef = new WeakReference(fragment);
    }

    /**
     * Only the first path is used. An empty file makes readLine return null, so the comparison
     * throws. That case, or a missing file, yields false. The file is deleted only if reading its
     * first line succeeded.
     */
    public Boolean checkFileContent(String... filePaths)
    {
        Boolean flag = null;

        try (BufferedReader br = new BufferedReader(new FileReader(filePaths[0])))
        {
            String ch = br.readLine();
            new File(filePaths[0]).delete();
            flag = ch.equals("FEL");
        }
        catch (Exception e)
        {
            flag = false;
        }

        return flag;
    }

    public void setFragment(CheckMediafilesFragment fragment)
    {
        this.fragmentRef = new WeakReference(fragment);
    }

    public void onPostExecute(Boolean result)
    {
        super.onPostExecute(result);
        if ((this.fragmentRef != null) && (this.fragmentRef.get() != null))
        {
            ((CheckMediafilesFragment)this.fragmentRef.get()).finishCheck(result.booleanValue());
        }
    }

    @Override
    public void onFailure(Exception e)
    {
        super.onFailure(e);
        if ((this.fragmentRef != null) && (this.fragmentRef.get() != null)) {
            ((CheckMediafilesFragment)this.fragmentRef.get()).finishCheck(false);
        }
    }

    @Override
    public void onPostExecute(Object result)
    {
        onPostExecute((Boolean)result);
    }

    public void onProgressUpdate(Integer... progress)
    {
        super.onProgressUpdate(progress);
    }

    @Override
    public void onProgressUpdate(Object[] progress)
    {
        onProgressUpdate((Integer[])progress);
    }

    @Override
    public Object doInBackground( Object[] arrayOfObject)
    {
        return checkFileContent((String[])arrayOfObject);
    }
}
