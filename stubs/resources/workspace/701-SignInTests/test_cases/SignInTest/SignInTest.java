// Stand-in for a test project of the account's workspace: a test case of the sample project.
package test_cases.SignInTest;

import com.mc.api.testcase.TestCase;

@TestCase(guid = "0b6f3c1e-8e0d-4c1a-9a57-5d2f0c7e1a11", implementation = "SignInTest.java")
@Slot(index = 1, name = "Phone")
@Parameter(name = "user", value = "tess")
public class SignInTest extends TestCase
{
}
