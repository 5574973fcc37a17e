/*
 * Receives upload progress from FileUploader as whole percentages.
 */
package com.rallarel.client.util;

public interface FileUploaderListener
{
    public void percentChanged(int iPercent);
}
