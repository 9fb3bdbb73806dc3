/*
 * Offers stateless true-or-false format checks on input strings. Most compile a pattern on each
 * call and demand a full match. The last strips dots and dashes, needs exactly eleven digits, and
 * recomputes two trailing check digits.
 */
package com.sytenex.rtveplay.helpers

import java.util.regex.Pattern

class ValidationHelper {
    companion object {
        fun validateUsername(username: String): Boolean {
            return username.length > 0 && username.length <= 200
        }

        fun validatePassword(password: String): Boolean {
            return password.length >= 6
        }

        fun validateEmail(email: String): Boolean {
            var valid = true
            if (email.isEmpty() || email.length > 120) {
                valid = false
            } else {
                val re = Pattern.compile("^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*\$")
                valid = re.matcher(email).matches()
            }
            return valid
        }

        fun validatePhone(phone: String): Boolean {
            // Matches forms like (11)91234-5678; the area digits and the digit after the 9 exclude
            // zero.
            val re = Pattern.compile("^\\([1-9]{2}\\)9[1-9][0-9]{3}\\-[0-9]{4}\$")
            return re.matcher(phone).matches()
        }

        fun validateCep(cep: String): Boolean {
            val re = Pattern.compile("^[0-9]{5}\\-[0-9]{3}\$")
            return re.matcher(cep).matches()
        }

        // Checks both CPF verification digits (weights 10..2, then 11..2)
        fun validateCPF(cpf: String): Boolean {
            val cpf = cpf.replace(".", "").replace("-", "")
            if (cpf.length != 11) {
                return false
            }

            try {
                cpf.toLong()
            } catch (e: Exception) {
                return false
            }

            var v1 = cpf.substring(9, 10).toInt()
            val v2 = cpf.substring(10, 11).toInt()

            val digits = IntArray(9)
            var i = 9
            while (i >= 1) {
                digits[i - 1] = cpf.substring(i - 1, i).toInt()
                i--
            }
            val tmp = IntArray(9)
            i = 10
            var t = 0
            while (i >= 2) {
                tmp[t] = digits[t] * i
                i--
                t++
            }
            // For 111.444.777-35 the sum is 162, and 162 % 11 is 8, so v is 3; remainders 0 and 1
            // give 11 and 10, both mapped to 0.
            var v = 11 - tmp.sum() % 11
            v = if (v > 9) 0 else v
            if (v != v1) {
                return false
            }

            // The copy is padded to ten slots with the given first check digit last; for the same
            // example the second sum is 204, which yields 5.
            val digits2 = digits.copyOf(10)
            digits2[9] = v1
            val tmp2 = IntArray(10)
            i = 11
            t = 0
            while (i >= 2) {
                tmp2[t] = digits2[t] * i
                i--
                t++
            }
            v = 11 - tmp2.sum() % 11
            v = if (v > 9) 0 else v

            return v == v2
        }
    }

}
